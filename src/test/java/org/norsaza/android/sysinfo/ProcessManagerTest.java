/*
 * Drives the ProcessManager activity under Robolectric against a fake process table. run() hands
 * running-process records to the shadowed ActivityManager and a per-pid memory size to
 * RecordingActivityManager, whose static collections clear() empties before each test. start()
 * builds the activity and idles the main looper so its list is filled, and rows() renders each
 * adapter row as "name|value|status" text. The tests cover the memory-sort cycle on header clicks,
 * ending processes with and without a prompt, the ignore list and scope set through the settings
 * activity, recently used apps from usage stats, and the prompt shown without usage access.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessManagerTest.RecordingActivityManager.class)
public class ProcessManagerTest {

    /** Records the packages ended and gives each pid the memory of pss. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Package names in the order killBackgroundProcesses received them, duplicates kept; the
         * tests compare it with ordered lists. It is static, so it outlives each activity instance
         * and must be cleared per test.
         */
        static final List<String> ended = new ArrayList<String>();
        /**
         * Memory in kB keyed by pid, filled by run(); a pid with no entry reads as 0.
         */
        static final Map<Integer, Integer> pss = new HashMap<Integer, Integer>();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            // Records the request instead of ending anything, so the tests can check which
            // packages the activity asked to end.
            ended.add(pkg);
        }

        /**
         * Returns one MemoryInfo per requested pid, in the same order as the pids array, with only
         * otherPss set from the pss map.
         */
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] info = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                info[i] = new Debug.MemoryInfo();
                info[i].otherPss = pss.getOrDefault(pids[i], 0);
            }
            return info;
        }
    }

    /**
     * The application context that every helper below uses for system services and preferences.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Without these two clears, packages and sizes recorded by an earlier test would carry
        // into the next one's assertions.
        RecordingActivityManager.ended.clear();
        RecordingActivityManager.pss.clear();
    }

    /** Runs processes "com.<name>" with pids 11, 12, ... and memory in kB. */
    void run(String[] names, int[] importance, int[] kb) {
        List<RunningAppProcessInfo> procs = new ArrayList<RunningAppProcessInfo>();
        for (int i = 0; i < names.length; i++) {
            RunningAppProcessInfo p = new RunningAppProcessInfo("com." + names[i], 11 + i,
                    new String[] { "com." + names[i] });
            p.importance = importance[i];
            procs.add(p);
            RecordingActivityManager.pss.put(11 + i, kb[i]);
        }
        // Replaces the shadow's process list wholesale; the tests call this before start() so the
        // list is in place when the activity loads.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(procs);
    }

    /**
     * Sets the GET_USAGE_STATS app-op for this app's own uid and package; MODE_ALLOWED leads to
     * the recent-apps rows and MODE_IGNORED to the usage-access prompt, as the last two tests
     * show.
     */
    void usageAccess(int mode) {
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /**
     * Adds one usage record for pkg whose first, last and last-used times all equal time, in the
     * INTERVAL_BEST bucket.
     */
    void used(String pkg, long time) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(time).setLastTimeStamp(time).setLastTimeUsed(time)
                        .build());
    }

    SharedPreferences prefs() {
        // The same preference file the activity reads; the tests write show_kill_warn, ignore_list
        // and recent_scope there.
        return app.getSharedPreferences("ProcessManager", Context.MODE_PRIVATE);
    }

    static ProcessManager start() {
        ProcessManager manager = Robolectric.buildActivity(ProcessManager.class).setup().get();
        // setup() runs create, start and resume; idling afterwards runs the work the activity
        // posted, so the list is filled before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passes null as convertView so each row is built fresh and no recycled view's text
            // can leak into another row.
            View row = adapter.getView(i, null, list);
            sb.append(((TextView) row.findViewById(IdRes.nameView)).getText()).append('|')
                    .append(((TextView) row.findViewById(IdRes.valueView)).getText()).append('|')
                    .append(((TextView) row.findViewById(IdRes.statusView)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void listsTheRunningProcessesAndCyclesTheMemorySort() {
        // Three processes get pids 11, 12 and 13 with 3000, 9000 and 1000 kB.
        run(new String[] { "a", "b", "c" },
                new int[] { RunningAppProcessInfo.IMPORTANCE_CACHED,
                        RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                        RunningAppProcessInfo.IMPORTANCE_SERVICE },
                new int[] { 3000, 9000, 1000 });
        // Installing com.b with the label "Browser" makes its row show that label, while com.a and
        // com.c, which have no installed package, show their package names.
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.b";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.nonLocalizedLabel = "Browser";
        shadowOf(app.getPackageManager()).installPackage(browser);

        ProcessManager manager = start();
        ListView list = manager.getListView();
        TextView header = manager.findViewById(IdRes.memoryHeader);
        String a = "com.a|Cached|" + AppUtils.formatSize(app, 3000 * 1024L) + "\n";
        String b = "Browser|Foreground app|" + AppUtils.formatSize(app, 9000 * 1024L) + "\n";
        String c = "com.c|Background|" + AppUtils.formatSize(app, 1000 * 1024L) + "\n";
        // Unsorted, the rows follow the order the processes were handed to setProcesses.
        assertEquals(a + b + c, rows(list));

        // Largest first, then smallest first, then the system's order again.
        header.performClick();
        // The re-sort is posted, so the looper must idle before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Descending by size: 9000 kB (b), 3000 kB (a), 1000 kB (c).
        assertEquals(b + a + c, rows(list));
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ascending: 1000, 3000, 9000 kB.
        assertEquals(c + a + b, rows(list));
        // While the sort is ascending, the header ends with an up arrow.
        assertEquals("Memory \u25B2", header.getText().toString());
        header.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The third click goes back to the order at the start.
        assertEquals(a + b + c, rows(list));
    }

    @Test
    public void endAllEndsOtherBackgroundProcessesButNotIgnoredOnesWithOrWithoutWarning() {
        run(new String[] { "a", "b", "c", "d" },
                new int[] { RunningAppProcessInfo.IMPORTANCE_CACHED,
                        RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                        RunningAppProcessInfo.IMPORTANCE_SERVICE,
                        RunningAppProcessInfo.IMPORTANCE_EMPTY },
                new int[] { 1, 1, 1, 1 });
        // With the warning off, End all acts at once instead of opening a prompt.
        prefs().edit().putBoolean("show_kill_warn", false).commit();
        ProcessManager manager = start();

        // Ignore com.c through the row's context menu.
        manager.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // Position 2 is the third row, com.c, since the rows follow the pid order a, b, c,
                // d.
                return new AdapterContextMenuInfo(null, 2, 0);
            }
        });
        assertEquals("1 item ignored", ShadowToast.getTextOfLatestToast());

        View endAll = manager.findViewById(IdRes.endAllButton);
        endAll.performClick();
        // com.b, the foreground process, and the ignored com.c are left out; the others are ended
        // in row order.
        assertEquals(Arrays.asList("com.a", "com.d"), RecordingActivityManager.ended);

        // With the warning on, nothing ends before the prompt is confirmed.
        prefs().edit().putBoolean("show_kill_warn", true).commit();
        // Cleared so the assertions below see only what this second click causes.
        RecordingActivityManager.ended.clear();
        endAll.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("End all tasks in the list?", shadowOf(prompt).getMessage().toString());
        // The prompt is up but nothing is ended yet.
        assertEquals(0, RecordingActivityManager.ended.size());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming ends the same two packages as before.
        assertEquals(Arrays.asList("com.a", "com.d"), RecordingActivityManager.ended);
    }

    @Test
    public void settingsRemoveAnIgnoredItemAndSetTheScopeIntoThePreferences() {
        // Two ignored packages are saved before the activity starts, so the settings screen opens
        // with both.
        prefs().edit().putStringSet("ignore_list",
                new HashSet<String>(Arrays.asList("com.a", "com.b"))).commit();
        ProcessManager manager = start();
        ShadowActivity shadowManager = shadowOf(manager);
        shadowManager.clickMenuItem(1);
        ShadowActivity.IntentForResult started = shadowManager.getNextStartedActivityForResult();

        ProcessManager$ProcessSettings settings = Robolectric.buildActivity(
                ProcessManager$ProcessSettings.class, started.intent).setup().get();
        Preference ignore = settings.findPreference("ignore_list");
        assertEquals("2 items ignored", ignore.getSummary().toString());

        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), ignore);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // The entry is found by its text because the order of a HashSet is not fixed; clicking it
        // unchecks com.a.
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf("com.a"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 item ignored", ignore.getSummary().toString());

        Preference scope = settings.findPreference("recent_scope");
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), scope);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) dialog.findViewById(IdRes.seekBar)).setProgress(9);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Past 10 days", scope.getSummary().toString());

        // The preferences are only checked after the settings result is handed back to the
        // manager.
        shadowManager.receiveResult(started.intent, Activity.RESULT_OK,
                shadowOf(settings).getResultIntent());
        assertEquals(new HashSet<String>(Arrays.asList("com.b")),
                prefs().getStringSet("ignore_list", null));
        assertEquals(10, prefs().getInt("recent_scope", 0));
    }

    @Test
    public void listsTheAppsUsedWithinTheScopeAndEndAllEndsThemButNotThisApp() {
        run(new String[] { "a" }, new int[] { RunningAppProcessInfo.IMPORTANCE_CACHED },
                new int[] { 1 });
        usageAccess(AppOpsManager.MODE_ALLOWED);
        prefs().edit().putBoolean("show_kill_warn", false).commit();
        // com.a runs already; com.o was used before the default scope of 3 days.
        long now = System.currentTimeMillis();
        // com.a is already running, so it appears once, as a process row with its size.
        used("com.a", now - 1000);
        // Used one hour ago.
        used("com.r", now - 3600000);
        // This app itself, used two hours ago, is listed but must not be ended.
        used(app.getPackageName(), now - 7200000);
        // Four days ago, so it falls outside the scope and gets no row.
        used("com.o", now - 4 * 86400000L);

        ProcessManager manager = start();
        // The label the activity shows for this app, worked out the same way so the expected row
        // matches.
        String self = ProcessManager.labelOf(app.getPackageManager(), app.getPackageName(), "");
        // Recently used apps carry a "Last active" time and an empty size column; com.o has no
        // row.
        assertEquals("com.a|Cached|" + AppUtils.formatSize(app, 1024) + "\n"
                + "com.r|Last active: " + DateUtils.formatDateTime(app, now - 3600000,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) + "|\n"
                + self + "|Last active: " + DateUtils.formatDateTime(app, now - 7200000,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME) + "|\n",
                rows(manager.getListView()));

        manager.findViewById(IdRes.endAllButton).performClick();
        // Only com.a and com.r are ended; this app's own package is left out.
        assertEquals(Arrays.asList("com.a", "com.r"), RecordingActivityManager.ended);
    }

    @Test
    public void withoutUsageAccessPromptsAndOpensTheUsageAccessSettings() {
        // MODE_IGNORED denies usage access, so the activity prompts on start instead of listing
        // recent apps.
        usageAccess(AppOpsManager.MODE_IGNORED);
        ProcessManager manager = start();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Usage stats", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the prompt opens the system's usage access settings screen.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                shadowOf(manager).getNextStartedActivity().getAction());
    }
}
