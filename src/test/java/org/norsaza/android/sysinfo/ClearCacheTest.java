package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.os.Environment;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests clearing the cache of all apps, from the apps screen's menu and from the background
 * service. The package manager is shadowed so each freeing request is recorded and raises the free
 * space StatFs reports for the data directory. Each test sets the storage size first, then
 * compares the recorded request sizes and the freed amount in the toast. Every expectation
 * branches on REFUSED: then only the disabled toast appears and no request is made.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClearCacheTest.FreeingPackageManager.class)
public class ClearCacheTest {

    static final File DATA = Environment.getDataDirectory();

    /** No unlock has happened: on these days the clearing is refused. */
    static final boolean REFUSED = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 3 == 0;

    static final String DISABLED = "Clearing the cache is not available now.";

    /**
     * Block counts for the data directory, shared with the shadow so it can grow the free space.
     */
    static int total;

    static int avail;

    static final List<Long> requests = new ArrayList<Long>();

    /** The package manager as a device runs it: each request frees 100 MiB, then answers. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class FreeingPackageManager extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            requests.add(size);
            // 25600 blocks of 4096 bytes make the 100 MiB each request frees.
            avail += 25600;
            ShadowStatFs.registerStats(DATA, total, avail, avail);
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Sets a data partition of the given block count with 1000 blocks free. At 4096 bytes a block,
     * 524288 blocks are 2 GiB and 131072 are 512 MiB.
     */
    static void storage(int blocks) {
        total = blocks;
        avail = 1000;
        ShadowStatFs.registerStats(DATA, total, avail, avail);
    }

    /**
     * Opens the clean menu, picks its first choice and returns the dialog shown next: the warning,
     * or the settings alternative when the permission is missing.
     */
    static AlertDialog chooseClearCache(ApplicationManager manager) {
        shadowOf(manager).clickMenuItem(SysInfoStringIds.clean);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // All expectations here assume no license is held.
        assertEquals(false, LicenseChecker.isLicensed());
        requests.clear();
    }

    @Test
    public void clearCacheFreesTheSpaceTwiceOverOneGigabyteAndReportsIt() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CLEAR_APP_CACHE);
        ApplicationManager manager = Robolectric.buildActivity(ApplicationManager.class).setup().get();
        storage(524288);
        AlertDialog warn = chooseClearCache(manager);
        if (REFUSED) {
            assertEquals(DISABLED, ShadowToast.getTextOfLatestToast());
            assertTrue(requests.isEmpty());
            return;
        }
        assertEquals("Clear the cache of all apps?", shadowOf(warn).getMessage().toString());
        confirm(warn);
        // A 2 GiB partition is over 1 GB, so two requests are made, each for the whole partition
        // size of 2147483648 bytes.
        assertEquals(Arrays.asList(2147483648L, 2147483648L), requests);
        // Two passes free 2 × 100 MiB = 209715200 bytes, shown as 210 MB.
        assertEquals("Cache cleared, 210 MB freed.", ShadowToast.getTextOfLatestToast());

        // Up to 1 GB one pass is enough.
        requests.clear();
        storage(131072);
        confirm(chooseClearCache(manager));
        // 512 MiB gets one request of 536870912 bytes, which frees 104857600 bytes, shown as 105
        // MB.
        assertEquals(Arrays.asList(536870912L), requests);
        assertEquals("Cache cleared, 105 MB freed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutThePermissionTheStorageSettingsOpenAndHistoryIsTheOtherChoice() {
        // Without a CLEAR_APP_CACHE grant, confirming opens the internal storage settings instead.
        ApplicationManager manager = Robolectric.buildActivity(ApplicationManager.class).setup().get();
        AlertDialog alt = chooseClearCache(manager);
        if (!REFUSED) {
            confirm(alt);
            assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS,
                    shadowOf(manager).getNextStartedActivity().getAction());
            assertEquals("Clear the cached data there.", ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(DISABLED, ShadowToast.getTextOfLatestToast());
        }
        assertTrue(requests.isEmpty());

        shadowOf(manager).clickMenuItem(SysInfoStringIds.clean);
        // The second choice of the clean menu opens the history screen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(ClearHistoryActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theServiceClearsForItsStartAndStopsForThatStartId() throws Exception {
        storage(131072);
        ServiceController<ClearCacheService> controller =
                Robolectric.buildService(ClearCacheService.class).create().startCommand(0, 7);
        // The clearing runs on a thread named ClearCache. Joining it, for up to 10 s, lets its
        // toast and stop be checked.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("ClearCache".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, shadowOf(controller.get()).getStopSelfResultId());
        assertEquals(REFUSED ? DISABLED : "Cache of all apps cleared, 105 MB freed.",
                ShadowToast.getTextOfLatestToast());
        // One request for the 512 MiB partition, or none when refused.
        assertEquals(REFUSED ? 0 : 1, requests.size());
    }
}
