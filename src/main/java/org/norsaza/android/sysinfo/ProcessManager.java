package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ListActivity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Processes tab of QSystemInfo: the running app processes with their importance and memory, and
 * from API 22 (where only the app's own processes are listed) the apps used within recent_scope
 * days with the time they were last used; its preferences file is "ProcessManager"
 * (show_kill_warn, ignore_list, recent_scope).
 */
public final class ProcessManager extends ListActivity implements Handler.Callback {

    ProcessSorter sort = new ProcessSorter();

    // Receives 201 (arg1 1) after a re-sort.
    Handler handler;

    // The list's entries, in the order shown.
    final ArrayList<ProcessEntry> entries = new ArrayList<ProcessEntry>();

    TextView memoryHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.processManager);
        handler = new Handler(this);

        ((TextView) findViewById(IdRes.nameHeader)).setText(resolve(this,
                SysInfoStringIds.proc_name));
        memoryHeader = (TextView) findViewById(IdRes.memoryHeader);
        memoryHeader.setOnClickListener(new SortToggleListener(this));
        Button endAll = (Button) findViewById(IdRes.endAllButton);
        endAll.setText(resolve(this, SysInfoStringIds.end_others));
        endAll.setOnClickListener(new KillAllClickListener(this));

        setListAdapter(new ProcessAdapter(this));
        registerForContextMenu(getListView());

        // The recently used apps need usage access.
        if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && !AppUtils.supportsStorageStats(this)) {
            AppUtils.createDialog(this)
                    .setTitle(resolve(this, SysInfoStringIds.usage_stats))
                    .setMessage(resolve(this, SysInfoStringIds.enable_usagestats_prompt))
                    .setPositiveButton(android.R.string.ok, new UsageAccessSettingsListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    /**
     * Reads the running app processes and their memory, adds the recently used apps, and shows
     * them in the current sort.
     */
    final void reload() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        entries.clear();
        PackageManager pm = getPackageManager();
        if (procs != null) {
            int[] pids = new int[procs.size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = procs.get(i).pid;
            }
            Debug.MemoryInfo[] mem = am.getProcessMemoryInfo(pids);
            for (int i = 0; i < pids.length; i++) {
                RunningAppProcessInfo p = procs.get(i);
                ProcessEntry e = new ProcessEntry();
                e.index = i;
                e.pkg = p.pkgList != null && p.pkgList.length > 0 ? p.pkgList[0] : p.processName;
                e.label = labelOf(pm, e.pkg, p.processName);
                e.importance = p.importance;
                e.memory = mem != null && i < mem.length && mem[i] != null
                        ? mem[i].getTotalPss() : 0;
                entries.add(e);
            }
        }
        if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP_MR1 && AppUtils.supportsStorageStats(this)) {
            addRecent(pm);
        }
        sort.apply(this);
        show();
    }

    /**
     * Adds the apps last used within recent_scope days that are not listed yet, most recent
     * first, after the processes.
     */
    private void addRecent(PackageManager pm) {
        long now = System.currentTimeMillis();
        long from = now - getSharedPreferences("ProcessManager", MODE_PRIVATE)
                .getInt("recent_scope", 3) * DateUtils.DAY_IN_MILLIS;
        Set<String> listed = new HashSet<String>();
        for (ProcessEntry e : entries) {
            listed.add(e.pkg);
        }
        ArrayList<ProcessEntry> recent = new ArrayList<ProcessEntry>();
        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
        for (UsageStats u : usm.queryAndAggregateUsageStats(from, now).values()) {
            if (u.getLastTimeUsed() > from && !listed.contains(u.getPackageName())) {
                ProcessEntry e = new ProcessEntry();
                e.pkg = u.getPackageName();
                e.label = labelOf(pm, e.pkg, e.pkg);
                e.importance = RunningAppProcessInfo.IMPORTANCE_GONE;
                e.lastActive = u.getLastTimeUsed();
                int at = 0;
                while (at < recent.size() && recent.get(at).lastActive >= e.lastActive) {
                    at++;
                }
                recent.add(at, e);
            }
        }
        for (ProcessEntry e : recent) {
            e.index = entries.size();
            entries.add(e);
        }
    }

    /**
     * The app's label, or fallback when the package is not installed.
     */
    static String labelOf(PackageManager pm, String pkg, String fallback) {
        try {
            return pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }

    private void show() {
        ((ProcessAdapter) getListAdapter()).notifyDataSetChanged();
        String arrow = sort.mode != 3 ? "" : sort.order < 0 ? " \u25BC" : " \u25B2";
        memoryHeader.setText(resolve(this, SysInfoStringIds.memory) + arrow);
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 201) {
            show();
        }
        return true;
    }

    /**
     * Ends the background processes of other apps in the list (of package name only, unless
     * null), the recently used ones too, sparing the ignore list and this app, then reads the
     * list again.
     */
    final void killProcesses(String name) {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Set<String> ignored = AppUtils.getStringSet(
                getSharedPreferences("ProcessManager", MODE_PRIVATE), "ignore_list");
        for (ProcessEntry e : entries) {
            if ((name == null || name.equals(e.pkg)) && !ignored.contains(e.pkg)
                    && !getPackageName().equals(e.pkg)
                    && e.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                am.killBackgroundProcesses(e.pkg);
            }
        }
        reload();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
        menu.add(Menu.NONE, 1, Menu.NONE, resolve(this, SysInfoStringIds.ignore));
    }

    /**
     * Ignore: end all spares the row's package from now on.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ProcessEntry e = entries.get(((AdapterContextMenuInfo) item.getMenuInfo()).position);
        SharedPreferences prefs = getSharedPreferences("ProcessManager", MODE_PRIVATE);
        Set<String> ignored = AppUtils.getStringSet(prefs, "ignore_list");
        ignored.add(e.pkg);
        AppUtils.putStringSet(prefs, "ignore_list", ignored);
        AppUtils.showToast(this, SysInfoStringIds.single_ignored);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, Menu.NONE, resolve(this, SysInfoStringIds.preference));
        return true;
    }

    /**
     * Opens the settings with the current values in the intent; they come back as its result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences prefs = getSharedPreferences("ProcessManager", MODE_PRIVATE);
        Intent intent = new Intent(this, ProcessManager$ProcessSettings.class);
        intent.putExtra("show_kill_warn", prefs.getBoolean("show_kill_warn", true));
        intent.putExtra("recent_scope", prefs.getInt("recent_scope", 3));
        Set<String> ignored = AppUtils.getStringSet(prefs, "ignore_list");
        if (!ignored.isEmpty()) {
            intent.putStringArrayListExtra("ignore_list", new ArrayList<String>(ignored));
        }
        startActivityForResult(intent, 1);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> ignored = data.getStringArrayListExtra("ignore_list");
            getSharedPreferences("ProcessManager", MODE_PRIVATE).edit()
                    .putBoolean("show_kill_warn", data.getBooleanExtra("show_kill_warn", true))
                    .putInt("recent_scope", data.getIntExtra("recent_scope", 3))
                    .putStringSet("ignore_list", ignored == null ? new HashSet<String>()
                            : new HashSet<String>(ignored))
                    .commit();
        }
    }

    /**
     * Busy and idle ticks of all CPUs from the "cpu" line of /proc/stat, or null.
     */
    static long[] readCpuTimes() {
        try {
            final BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
            try {
                final String line = reader.readLine();
                return line != null && line.startsWith("cpu ") ? parseTimes(line) : null;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Busy and idle ticks per core from the "cpuN" lines of /proc/stat; cores without a line
     * (offline) stay null.
     */
    static long[][] readCoreTimes(int coreCount) {
        final long[][] times = new long[coreCount][];
        try {
            final BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
            try {
                String line;
                while ((line = reader.readLine()) != null && line.startsWith("cpu")) {
                    final int end = line.indexOf(' ');
                    if (end <= 3) {
                        continue; // the "cpu " total line
                    }
                    final int core = Integer.parseInt(line.substring(3, end));
                    if (core < coreCount) {
                        times[core] = parseTimes(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException | NumberFormatException e) {
            // keep the cores read so far
        }
        return times;
    }

    /**
     * user nice system idle iowait irq softirq steal: busy = all but idle and iowait. Null when
     * a field is not a number.
     */
    private static long[] parseTimes(String line) {
        final String[] fields = line.trim().split("\\s+");
        long busy = 0, idle = 0;
        try {
            for (int i = 1; i < fields.length && i <= 8; i++) {
                final long v = Long.parseLong(fields[i]);
                if (i == 4 || i == 5) {
                    idle += v;
                } else {
                    busy += v;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new long[] { busy, idle };
    }
}
