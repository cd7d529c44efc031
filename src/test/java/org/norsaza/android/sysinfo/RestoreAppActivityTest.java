/*
 * Runs RestoreAppActivity over a temporary export folder of small fake APK files, each registered
 * with the shadow package manager as holding a given package, with com.a v2 installed. setUp()
 * builds this folder, start() and idleUntil() wait for the background loader to clear, and rows()
 * prints the list as bracketed group headers and file names, marking checked archives with "*".
 * The tests cover grouping and installed state, sub-folder search, restoring through the installer
 * one file at a time, deleting, archiving, tags and the tag filter, and a sort direction set in
 * the settings.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreAppActivityTest {

    /**
     * A fresh folder for each test, removed after it, so file changes do not carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Context app;
    File export;
    File a1, a2, b;

    /**
     * The version name is "v" plus the code, so version 2 gives "v2", the text the version
     * assertions expect.
     */
    static PackageInfo info(String pkg, int version, String label) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = version;
        pi.versionName = "v" + version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        return pi;
    }

    File apk(File dir, String name, PackageInfo pi) throws Exception {
        // Creates sub-folders such as user/ as needed.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] { 'P', 'K', 3, 4 });
        }
        // Makes the package manager report pi for this file's path, so the activity reads the
        // package without parsing the file.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), pi);
        return file;
    }

    /** Two versions of com.a (v2 installed) and com.b in the user/ sub-folder of the export folder. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        export = tmp.newFolder("backups");
        // com.a has two archives in the export folder, version 2 and version 1.
        a2 = apk(export, "com.a-2.apk", info("com.a", 2, "Alpha"));
        a1 = apk(export, "com.a.apk", info("com.a", 1, "Alpha"));
        // com.b sits in the user/ sub-folder, which only a search of sub-folders finds.
        b = apk(new File(export, "user"), "com.b.apk", info("com.b", 5, "Beta"));
        // Registered as com.c, yet it never appears in the rows below.
        apk(export, "notes.txt", info("com.c", 1, "Gamma"));
        // Only com.a is installed, at version 2, so the archives differ in their installed state.
        shadowOf(app.getPackageManager()).installPackage(info("com.a", 2, "Alpha"));
        // The activity finds the export folder through this preference.
        app.getSharedPreferences("ApplicationManager", 0).edit()
                .putString("app_export_dir", export.getPath()).commit();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // About five seconds at most: 500 rounds of idling and a 10 ms sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    static RestoreAppActivity start() throws InterruptedException {
        RestoreAppActivity a = Robolectric.buildActivity(RestoreAppActivity.class).setup().get();
        // The loader field is cleared once the list has been built.
        idleUntil(() -> a.loader == null);
        return a;
    }

    /** Rows: [label] for a group header, file name (+ * when checked) for an archive. */
    static String rows(RestoreAppActivity a) {
        ListAdapter adapter = a.getListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // FileNode rows are group headers and AppItem rows are archives.
            sb.append(row instanceof FileNode ? "[" + ((FileNode) row).item.label + "]"
                    : ((AppItem) row).file.getName() + (((AppItem) row).checked ? "*" : ""))
                    .append(' ');
        }
        // Drops the space left after the last row.
        return sb.toString().trim();
    }

    static AppItem item(RestoreAppActivity a, int row) {
        return (AppItem) a.getListAdapter().getItem(row);
    }

    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the latest dialog and idles so its action runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheArchivesGroupedByPackageWithTheirInstalledState() throws Exception {
        RestoreAppActivity a = start();

        // com.a's two archives appear under an Alpha header, while com.b, with a single archive,
        // has none.
        assertEquals("[Alpha] com.a-2.apk com.a.apk com.b.apk", rows(a));
        // State 2 for the archive whose version equals the installed v2.
        assertEquals(2, item(a, 1).versionState);
        assertEquals("v2 (installed: v2)", item(a, 1).versionText);
        // State 3 for the older v1 archive of the installed package.
        assertEquals(3, item(a, 2).versionState);
        // State 0 for com.b, which is not installed.
        assertEquals(0, item(a, 3).versionState);

        // the header hides and shows its archives
        shadowOf(a.getListView()).performItemClick(0);
        // Clicking the header hides the group's archives.
        assertEquals("[Alpha] com.b.apk", rows(a));

        // without sub-folders only the export folder itself is read
        a.prefs().edit().putBoolean("search_sub_dir", false).commit();
        // Reloads the list with the new setting, keeping the pending archives.
        a.reload(0, a.pendingArchives, null);
        idleUntil(() -> a.loader == null);
        // com.b in user/ is no longer found.
        assertEquals("[Alpha] com.a-2.apk com.a.apk", rows(a));
    }

    @Test
    public void restoreHandsEachSelectedApkToTheInstallerUntilCancelled() throws Exception {
        RestoreAppActivity a = start();
        a.findViewById(IdRes.restoreButton).performClick();
        // With nothing checked, restore only shows a toast.
        assertEquals("No APK selected.", ShadowToast.getTextOfLatestToast());

        shadowOf(a.getListView()).performItemClick(1);
        shadowOf(a.getListView()).performItemClick(2);
        shadowOf(a.getListView()).performItemClick(3);
        a.findViewById(IdRes.restoreButton).performClick();
        // The three archives are restored one by one after the prompt is confirmed.
        confirm();

        // Each archive goes to the installer as a file URI, starting with com.a-2.apk.
        Intent first = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, first.getAction());
        assertEquals(Uri.fromFile(a2), first.getData());
        // The next archive is only handed over after the previous install's result comes back.
        shadowOf(a).receiveResult(first, Activity.RESULT_OK, null);
        Intent second = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(a1), second.getData());

        // cancelling the progress stops before com.b
        a.progress.cancel();
        // Idles so the cancellation takes effect before the pending result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).receiveResult(second, Activity.RESULT_OK, null);
        // After cancelling, the result for com.a.apk starts nothing more, so com.b is never
        // offered.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertNull(a.restoreTask);
    }

    @Test
    public void deleteAndArchiveMoveTheFilesAndRefreshTheList() throws Exception {
        RestoreAppActivity a = start();
        // Row 3 is com.b.apk.
        shadowOf(a.getListView()).performItemClick(3);
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_DELETE);
        confirm();
        // Deleting runs behind a progress dialog; waiting until it closes lets the list refresh.
        idleUntil(() -> !a.progress.isShowing());
        assertFalse(b.exists());
        assertEquals("[Alpha] com.a-2.apk com.a.apk", rows(a));

        // no archive folder set
        shadowOf(a.getListView()).performItemClick(2);
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_ARCHIVE);
        // Without an archive_path set, archiving stops at this toast before any prompt.
        assertEquals("No archive path.", ShadowToast.getTextOfLatestToast());

        File archive = new File(tmp.getRoot(), "archive");
        a.prefs().edit().putString("archive_path", archive.getPath()).commit();
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_ARCHIVE);
        confirm();
        idleUntil(() -> !a.progress.isShowing());
        assertFalse(a1.exists());
        // Archiving moves the file into the archive folder under the same name.
        assertTrue(new File(archive, "com.a.apk").exists());
        // the group is down to one archive
        assertEquals("com.a-2.apk", rows(a));
    }

    @Test
    public void aFailedDeleteReportsThePathAndKeepsTheRow() throws Exception {
        RestoreAppActivity a = start();
        shadowOf(a.getListView()).performItemClick(3);
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_DELETE);
        // The file is removed behind the activity's back, so its own delete fails.
        assertTrue(b.delete());
        confirm();
        idleUntil(() -> !a.progress.isShowing());
        assertEquals("Cannot delete the file " + b.getAbsolutePath(),
                ShadowToast.getTextOfLatestToast());
        // The failed row stays in the list and stays checked.
        assertEquals("[Alpha] com.a-2.apk com.a.apk com.b.apk*", rows(a));
    }

    @Test
    public void tagsAddTheArchivesToATagThatTheTagFilterShows() throws Exception {
        RestoreAppActivity a = start();
        // Custom tags are a comma-separated list; "fav" is item 0 in the tag dialog.
        a.prefs().edit().putString("custom_tags", "fav,old").commit();
        shadowOf(a.getListView()).performItemClick(3);
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_TAGS);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm();
        // A tag is saved as a string set under the tag's name, holding the package names.
        assertTrue(a.prefs().getStringSet("fav", null).contains("com.b"));
        assertEquals("[fav]", String.valueOf(item(a, 3).tags));

        // the tag filter lists all, recent, untagged, then the tags
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_TAG_FILTER);
        // Item 3 is the first custom tag, fav, after all, recent and untagged.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idleUntil(() -> a.loader == null);
        // The fav filter sets mode 7 and leaves only the tagged com.b.
        assertEquals(7, a.mode);
        assertEquals("com.b.apk", rows(a));
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_TAG_FILTER);
        // Item 2, untagged, leaves only com.a's archives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idleUntil(() -> a.loader == null);
        assertEquals("[Alpha] com.a-2.apk com.a.apk", rows(a));
    }

    @Test
    public void aSortDirectionChosenInTheSettingsIsSavedAndApplied() throws Exception {
        RestoreAppActivity a = start();
        shadowOf(a).clickMenuItem(RestoreAppActivity.MENU_SETTINGS);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        RestoreAppActivity$RestoreAppSettings settings = Robolectric
                .buildActivity(RestoreAppActivity$RestoreAppSettings.class, intent).setup().get();
        settings.onPreferenceTreeClick(null, settings.findPreference("sort_direction"));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Item 1 in the direction list is Descending.
        assertEquals("Descending", settings.findPreference("sort_direction").getSummary());

        // The new direction is applied only once the settings result is handed back.
        shadowOf(a).receiveResult(intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());
        idleUntil(() -> a.loader == null);
        SharedPreferences prefs = a.prefs();
        // Descending is saved as -1.
        assertEquals(-1, prefs.getInt("sort_direction", 1));
        // In descending order the com.b row comes before the Alpha group.
        assertEquals("com.b.apk [Alpha] com.a-2.apk com.a.apk", rows(a));
    }
}
