/*
 * Drives the apps screen under Robolectric with a shadow package manager. Each test installs fake
 * packages, commits the screen's shared preferences and starts the activity. It then waits for the
 * background loading before reading rows. Rows are read by inflating fresh views from the adapter,
 * and menus and dialogs are worked through the shadows of the activity, list and alert dialogs.
 * Preferences are committed before start so the first load already sees them.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The apps tab and its actions. The app itself, "System Info", is listed too: a user app of size 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * The same preferences file the screen reads its filter, sort, tag and export settings from,
     * as the settings test's asserts show.
     */
    final SharedPreferences prefs = ctx.getSharedPreferences("ApplicationManager", 0);

    /**
     * versionName becomes "N.0" and targetSdkVersion 20 + N, so versionCode 2 gives "2.0" and SDK
     * 22. A null apk leaves no source file. A path starting with "/" is used as is, even if
     * absent. Any other text becomes the content of a new temp file named after the package.
     */
    PackageInfo install(String pkg, String label, boolean system, int versionCode, String apk)
            throws Exception {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = versionCode + ".0";
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        pi.applicationInfo.targetSdkVersion = 20 + versionCode;
        if (apk != null && apk.startsWith("/")) {
            pi.applicationInfo.sourceDir = apk;
        } else if (apk != null) {
            File file = tmp.newFile(pkg + ".apk");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(apk.getBytes("UTF-8"));
            }
            pi.applicationInfo.sourceDir = file.getPath();
        }
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        return pi;
    }

    /**
     * setup() takes the activity through create, start and resume, which begins its loading.
     */
    static ApplicationManager start() {
        return Robolectric.buildActivity(ApplicationManager.class).setup().get();
    }

    /**
     * Each try idles the main looper first, so results posted from background work get delivered.
     * 1500 tries 20 ms apart give up after about 30 seconds of sleep with an AssertionError.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * A null convertView inflates a fresh row, so the text is what the adapter binds now.
     */
    static TextView text(ApplicationManager m, int position, int id) {
        return m.adapter.getView(position, null, m.getListView()).findViewById(id);
    }

    /** Row names and, with column, that text view's text too. */
    static String rows(ApplicationManager m, int column) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.adapter.getCount(); i++) {
            sb.append(text(m, i, IdRes.nameText).getText());
            // A column of 0 means names only. Each row ends with a newline, so an empty list gives
            // an empty string.
            if (column != 0) {
                sb.append(" ").append(text(m, i, column).getText());
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles after the click so work the button posts has run before the test reads its effect.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void ok(AlertDialog dialog) {
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void listsTheUserAppsByLabelDescendingOnceLabelsLoad() throws Exception {
        install("com.example.z", "Zeta", false, 1, null);
        install("com.example.a", "Alpha", false, 2, null);
        install("com.example.s", "Sys", true, 3, null);
        // Filter type 2 drops the system package Sys, and direction -1 sorts by label descending.
        // That puts the app under test, System Info, between Zeta and Alpha.
        prefs.edit().putInt("filter_app_type", 2).putInt("sort_direction", -1).commit();

        final ApplicationManager m = start();
        // Waiting for the label Alpha, not just a row count, makes sure labels have loaded.
        waitFor(() -> rows(m, 0).contains("Alpha"));
        assertEquals("Zeta\nSystem Info\nAlpha\n", rows(m, 0));
    }

    @Test
    public void categoryViewCountsAppsAndATapOpensTheCategory() throws Exception {
        install("com.example.a", "Alpha", false, 1, null);
        install("com.example.s", "Sys", true, 1, null);
        AppUtils.putStringSet(prefs, "Work", new HashSet<>(Arrays.asList("com.example.a")));
        // tag_visibility lists the category rows to show, and they appear in that order.
        prefs.edit().putBoolean("use_tag_view", true).putString("custom_tags", "Work")
                .putString("tag_visibility", "All apps,System apps,User apps,Untagged,Work")
                .commit();

        final ApplicationManager m = start();
        waitFor(() -> m.adapter.getCount() > 0);
        // System Info counts as a user app and as untagged. That gives three apps in all, Sys the
        // one system app, and Sys plus System Info untagged.
        assertEquals("All apps ( 3 )\nSystem apps ( 1 )\nUser apps ( 2 )\nUntagged ( 2 )\n"
                + "Work ( 1 )\n", rows(m, IdRes.summaryText));

        // Position 4 is the Work row, which opens to its single app.
        shadowOf(m.getListView()).performItemClick(4);
        waitFor(() -> rows(m, 0).equals("Alpha\n"));

        // Back leaves the category and returns to the five category rows.
        m.onBackPressed();
        waitFor(() -> m.adapter.getCount() == 5);
    }

    @Test
    public void theTagFilterListsOnlyTheAppsOfTheChosenTag() throws Exception {
        install("com.example.a", "Alpha", false, 1, null);
        install("com.example.b", "Beta", false, 1, null);
        AppUtils.putStringSet(prefs, "Work", new HashSet<>(Arrays.asList("com.example.a")));
        AppUtils.putStringSet(prefs, "Home", new HashSet<>(Arrays.asList("com.example.b")));
        prefs.edit().putString("custom_tags", "Work,Home").commit();
        final ApplicationManager m = start();

        // Menu item 6 opens the tag picker. Clicking the dialog's first child picks Work, the
        // first of custom_tags.
        shadowOf(m).clickMenuItem(6);
        ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0).performClick();
        waitFor(() -> rows(m, 0).contains("Alpha"));
        assertEquals("Alpha\n", rows(m, 0));
    }

    @Test
    public void sizesAndDatesReachTheRowsAndSortBySize() throws Exception {
        // Only Alpha has an apk file, so only its row can get a date.
        PackageInfo a = install("com.example.a", "Alpha", false, 1, "apk");
        install("com.example.b", "Beta", false, 1, null);
        StorageStatsManager ssm = ctx.getSystemService(StorageStatsManager.class);
        // Code, data and cache bytes per package: Alpha has 3000, 100 and 20, Beta 9000 of code
        // only.
        long[][] sizes = { { 3000, 100, 20 }, { 9000, 0, 0 } };
        String[] pkgs = { "com.example.a", "com.example.b" };
        for (int i = 0; i < 2; i++) {
            StorageStats stats = new StorageStats();
            stats.codeBytes = sizes[i][0];
            stats.dataBytes = sizes[i][1];
            stats.cacheBytes = sizes[i][2];
            shadowOf(ssm).addStorageStats(StorageManager.UUID_DEFAULT, pkgs[i],
                    Process.myUserHandle(), stats);
        }
        // Sort type 1, descending, puts Beta's 9000 bytes above Alpha.
        prefs.edit().putInt("sort_order_type", 1).putInt("sort_direction", -1).commit();

        final ApplicationManager m = start();
        // Waits for the order and for Alpha's date to replace the Unknown placeholder.
        waitFor(() -> rows(m, 0).startsWith("Beta\nAlpha\n")
                && !"Unknown".equals(text(m, 1, IdRes.detailText).getText().toString()));
        // The value text is code + data, then cache in parentheses, each through
        // Formatter.formatFileSize.
        assertEquals(Formatter.formatFileSize(ctx, 3000) + " + " + Formatter.formatFileSize(ctx, 100)
                + " (" + Formatter.formatFileSize(ctx, 20) + ")",
                text(m, 1, IdRes.valueText).getText().toString());
        assertEquals(DateUtils.formatDateTime(ctx,
                new File(a.applicationInfo.sourceDir).lastModified(), 21),
                text(m, 1, IdRes.detailText).getText().toString());
    }

    @Test
    public void settingsRoundTripReachesThePreferences() throws Exception {
        AppUtils.putStringSet(prefs, "Old", new HashSet<>(Arrays.asList("com.example.a")));
        prefs.edit().putString("custom_tags", "Old").commit();
        ApplicationManager m = start();
        // Menu item 8 starts the settings for a result and passes the current tags as an extra.
        shadowOf(m).clickMenuItem(8);
        ShadowActivity.IntentForResult started = shadowOf(m).getNextStartedActivityForResult();
        assertEquals("Old", started.intent.getStringExtra("custom_tags"));

        ApplicationManager$AppSettings settings = Robolectric.buildActivity(
                ApplicationManager$AppSettings.class, started.intent).setup().get();
        settings.onPreferenceTreeClick(null, settings.findPreference("sort_order_type"));
        // Item 4 of the sort choices comes back as sort_order_type 4.
        shadowOf(dialog()).clickOnItem(4);
        // a new tag, then the old one removed
        settings.onPreferenceTreeClick(null, settings.findPreference("custom_tags"));
        // The neutral button of the tags dialog opens a text input for a new tag.
        click(dialog(), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog input = dialog();
        ((EditText) shadowOf(input).getView()).setText("Games");
        ok(input);
        settings.onPreferenceTreeClick(null, settings.findPreference("custom_tags"));
        // Clicking item 0, Old, then OK removes it and leaves Games alone.
        shadowOf(dialog()).clickOnItem(0);
        ok(dialog());

        // Hands the settings' result to the screen, which applies it to the preferences.
        shadowOf(m).receiveResult(started.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        assertEquals(4, prefs.getInt("sort_order_type", 0));
        assertEquals("Games", prefs.getString("custom_tags", null));
        // Removing a tag also deletes its package-set key.
        assertFalse(prefs.contains("Old"));
    }

    @Test
    public void backupCopiesTheSelectedApksAndReportsAFolderError() throws Exception {
        install("com.example.a", "Alpha", false, 1, "user apk");
        install("com.example.s", "Sys", true, 2, "system apk");
        // A source path that does not exist, so this app's copy must fail.
        install("com.example.u", "Unread", false, 1, "/nonexistent/u.apk");
        File export = new File(tmp.getRoot(), "export");
        prefs.edit().putString("app_export_dir", export.getPath()).commit();
        final ApplicationManager m = start();
        // System apps are marked with " *" after the label.
        waitFor(() -> rows(m, 0).startsWith("Alpha\nSys *\n"));
        shadowOf(m.getListView()).performItemClick(0);
        shadowOf(m.getListView()).performItemClick(1);
        // Positions 0, 1 and 3 are Alpha, Sys and Unread. Position 2, System Info, stays
        // unselected.
        shadowOf(m.getListView()).performItemClick(3);

        // Menu item 1 exports the selected apks into user and system subfolders, each named
        // package-versionName.apk.
        shadowOf(m).clickMenuItem(1);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // Two of the three copies succeed, and the failed one is listed in a dialog with its
        // target path.
        assertEquals("2 of 3 apps exported to " + export.getPath(),
                ShadowToast.getTextOfLatestToast());
        assertEquals("Unread: " + new File(export, "user/com.example.u-1.0.apk").getPath(),
                shadowOf(dialog()).getMessage().toString());
        assertEquals("user apk", new String(java.nio.file.Files.readAllBytes(
                new File(export, "user/com.example.a-1.0.apk").toPath()), "UTF-8"));
        assertEquals("system apk", new String(java.nio.file.Files.readAllBytes(
                new File(export, "system/com.example.s-2.0.apk").toPath()), "UTF-8"));

        // A folder under a plain file cannot be created, so the export reports the folder error.
        File blocked = new File(tmp.newFile("plain"), "backups");
        prefs.edit().putString("app_export_dir", blocked.getPath()).commit();
        shadowOf(m).clickMenuItem(1);
        // Waiting for text starting with "Cannot" skips past the previous run's toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Cannot"));
        assertEquals("Cannot create the folder " + blocked.getPath(),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copiesAndSharesTheSelectedAppsWithTheChosenFields() throws Exception {
        install("com.example.a", "Alpha", false, 1, null);
        install("com.example.b", "Beta", false, 2, null);
        final ApplicationManager m = start();
        waitFor(() -> rows(m, 0).startsWith("Alpha\nBeta\n"));
        shadowOf(m.getListView()).performItemClick(0);
        shadowOf(m.getListView()).performItemClick(1);

        // Menu item 2 copies. With items 0 and 3 checked, each app becomes label, version name and
        // package joined by ", ", one app per line.
        shadowOf(m).clickMenuItem(2);
        shadowOf(dialog()).clickOnItem(0);
        shadowOf(dialog()).clickOnItem(3);
        ok(dialog());
        final ClipboardManager cm = ctx.getSystemService(ClipboardManager.class);
        waitFor(() -> cm.hasPrimaryClip());
        assertEquals("Alpha, 1.0, com.example.a\nBeta, 2.0, com.example.b",
                cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Menu item 3 shares the same way. Item 2 adds the target SDK, 20 + versionCode from
        // install, so 21 and 22.
        shadowOf(m).clickMenuItem(3);
        shadowOf(dialog()).clickOnItem(2);
        ok(dialog());
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        // The share goes through a chooser whose EXTRA_INTENT carries the text.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        assertEquals("Alpha, SDK 21\nBeta, SDK 22", ((Intent) chooser
                .getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tagsTheSelectedAppsAndShowsTheChips() throws Exception {
        install("com.example.a", "Alpha", false, 1, null);
        install("com.example.b", "Beta", false, 1, null);
        prefs.edit().putString("custom_tags", "Work,Home").commit();
        final ApplicationManager m = start();
        waitFor(() -> rows(m, 0).startsWith("Alpha\nBeta\n"));
        shadowOf(m.getListView()).performItemClick(0);
        shadowOf(m.getListView()).performItemClick(1);

        // Menu item 4 tags the selection, and item 1 is Home, the second of custom_tags.
        shadowOf(m).clickMenuItem(4);
        shadowOf(dialog()).clickOnItem(1);
        ok(dialog());
        assertEquals(new HashSet<>(Arrays.asList("com.example.a", "com.example.b")),
                AppUtils.getStringSet(prefs, "Home"));
        // Work stays a tag but holds no package, so its set reads empty.
        assertTrue(AppUtils.getStringSet(prefs, "Work").isEmpty());
        // Each row shows one chip per tag it carries, here only Home.
        for (int i = 0; i < 2; i++) {
            ViewGroup chips = m.adapter.getView(i, null, m.getListView())
                    .findViewById(IdRes.container);
            assertEquals(1, chips.getChildCount());
            assertEquals("Home", ((TextView) chips.getChildAt(0)).getText().toString());
        }
    }

    @Test
    public void selectsTheAppsOfTheCheckedBackupStates() throws Exception {
        install("com.example.a", "Alpha", false, 1, null);
        install("com.example.b", "Beta", false, 2, null);
        install("com.example.c", "Gamma", false, 1, null);
        // Backups live in export/user, and app_export_dir points at export, their parent.
        File user = new File(tmp.getRoot(), "export/user");
        user.mkdirs();
        for (String pkg : new String[] { "com.example.a", "com.example.b" }) {
            File backup = new File(user, pkg + "-1.0.apk");
            backup.createNewFile();
            PackageInfo archived = new PackageInfo();
            archived.packageName = pkg;
            archived.versionCode = 1;
            // Each backup reads as versionCode 1 when opened as an archive, and Gamma has no
            // backup file.
            shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(backup.getPath(), archived);
        }
        prefs.edit().putString("app_export_dir", user.getParent()).commit();
        final ApplicationManager m = start();
        waitFor(() -> rows(m, 0).startsWith("Alpha\nBeta\nGamma\n"));

        // Alpha's backup is the same version, Beta's older than the installed one.
        shadowOf(m).clickMenuItem(5);
        // Item 2 selects Alpha alone, the app whose backup has the same version.
        shadowOf(dialog()).clickOnItem(2);
        ok(dialog());
        String selected = "";
        for (int i = 0; i < m.adapter.getCount(); i++) {
            AppEntry entry = (AppEntry) m.adapter.getItem(i);
            selected += entry.selected ? entry.label + " " : "";
        }
        assertEquals("Alpha ", selected);

        shadowOf(m).clickMenuItem(5);
        // OK with no state checked clears the selection and says so.
        ok(dialog());
        assertEquals(0, ApplicationManager.countSelected(m.getListView()));
        assertEquals("All items deselected.", ShadowToast.getTextOfLatestToast());
    }
}
