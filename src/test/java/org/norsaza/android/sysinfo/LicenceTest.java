/*
 * Tests the unlock flow against a local LicenceServer whose URL is stored before each test in the
 * SysInfoManager preferences under LicenseChecker.SERVER_KEY. Requests come from the donate
 * dialog's buttons or from an unlock link that the app handles. The check runs on a thread named
 * UnlockVerifier, so awaitVerifier joins that thread and runs what it posted. The tests then
 * assert the toast, the names the server was asked about and the licence state.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import java.util.Collections;
import licence.LicenceServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

    Application app;
    /**
     * Records each name it is asked about in asked; it is stopped after each test.
     */
    LicenceServer server;

    @Before
    public void pointAtTheStandIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LicenceServer();
        // commit() writes at once, so the URL is in place before any screen is built.
        app.getSharedPreferences("SysInfoManager", Context.MODE_PRIVATE).edit()
                .putString(LicenseChecker.SERVER_KEY, server.url()).commit();
    }

    @After
    public void stopTheStandIn() {
        server.stop();
    }

    /** Waits for the verifier thread, then runs what it posted to the main thread. */
    static void awaitVerifier() throws InterruptedException {
        // Threads that have already ended are not listed and need no wait. Each live verifier gets
        // up to 20 seconds.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("UnlockVerifier".equals(t.getName())) {
                t.join(20000);
            }
        }
        // The results are posted to the main looper, which runs them only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of a new donate dialog whose fields hold name and key. */
    static AlertDialog click(int button, String name, String key) {
        // The donate activity shows its dialog during setup, and getLatestDialog picks that dialog
        // up.
        Robolectric.buildActivity(DonateActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The view holds two EditTexts: the name first, the key second.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(name);
        ((EditText) fields.getChildAt(1)).setText(key);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void unlockRequestIsRefusedByTheServerAndEmptyFieldsAreNotSent() throws Exception {
        AlertDialog dialog = click(DialogInterface.BUTTON_POSITIVE, "Ann Example", "ABCD-1234");
        awaitVerifier();
        // After a sent request the dialog is closed. The refusal leaves the app unlicensed, with
        // the app name as the licence name.
        assertFalse(dialog.isShowing());
        assertEquals("Unlock failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Ann Example"), server.asked);
        assertFalse(LicenseChecker.isLicensed());
        assertEquals(SysInfoStringIds.app_name, LicenseChecker.getLicenseName());

        // A blank key is rejected before any request is made, so the server's list still holds
        // only one name.
        click(DialogInterface.BUTTON_POSITIVE, "Ann Example", " ");
        awaitVerifier();
        assertEquals("Enter a name and a key.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.asked.size());
    }

    @Test
    public void unlockLinkIsRefusedAndTheActivityFinishes() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sysinfo://unlock?name=Bo&key=XYZ"));
        // The link must resolve to UnlockActivity through the app's manifest; setClass then lets
        // Robolectric build that activity with the link as its intent.
        assertEquals(UnlockActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        link.setClass(app, UnlockActivity.class);
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class, link).setup().get();
        awaitVerifier();
        assertEquals("Unlock failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Bo"), server.asked);
        // After the refusal the progress dialog is cleared and the activity finishes.
        assertNull(unlock.progressDialog);
        assertTrue(unlock.isFinishing());
        assertFalse(LicenseChecker.isLicensed());
    }

    @Test
    public void scanButtonStartsTheScannerOrSearchesTheMarketForOne() {
        // With nothing answering the scan action, the button shows a toast and opens a chooser
        // that wraps a market search for the scanner's package.
        click(DialogInterface.BUTTON_NEUTRAL, "", "");
        assertEquals("No barcode scanner is installed.", ShadowToast.getTextOfLatestToast());
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://search?q=pname:com.google.zxing.client.android", market.getDataString());

        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Once a scanner resolves the scan action, the same button starts it in QR code mode.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN"), scanner);
        click(DialogInterface.BUTTON_NEUTRAL, "", "");
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        assertEquals("QR_CODE_MODE", scan.getStringExtra("SCAN_MODE"));
    }
}
