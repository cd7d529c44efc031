/*
 * Shows the installed apps as a list, either flat or grouped into category rows, with per-app
 * version, backup state, tags and flags. reload() is the central path: it reads the installed
 * packages, filters them by category type and by the chosen tags, and merges the new AppEntry rows
 * into list. It then fills each row's fields, sorts the rows, shows them, and starts the
 * background ResourceUpdater and SizeUpdaterThread. Those workers and the backup, copy and
 * category tasks are given the main-looper handler, whose messages handleMessage turns into list
 * redraws, toasts and progress updates. Settings live in the "ApplicationManager" preferences
 * file; when use_tag_settings is on, buildKey gives each view its own copy of the show_* and sort
 * settings. The options and context menus run backups, copy or share, tagging, selection by backup
 * state, the tag filter, restore, settings and cache cleaning.
 */
package org.norsaza.android.sysinfo;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the installed applications, flat or by category, with their sizes, dates and tags.
 */
public class ApplicationManager extends ListActivity implements TagFilterActivity,
        Handler.Callback, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /** The show_* switches, which each view keeps apart under use_tag_settings; on by default. */
    static final String[] VIEW_SWITCHES = { "show_size", "show_date", "show_icon",
            "show_backup_state", "show_install_location", "show_admob_state",
            "show_autostart_state", "show_wearable_state" };

    /** The sort settings, kept per view like VIEW_SWITCHES; defaults 0, 1, 0, 1. */
    static final String[] SORT_KEYS = { "sort_order_type", "sort_direction",
            "secondary_sort_order_type", "secondary_sort_direction" };

    /**
     * Global switches, not kept per view; openSettings and onActivityResult pair each one by index
     * with SWITCH_DEFAULTS.
     */
    static final String[] SWITCHES = { "keep_app_version", "show_count", "use_tag_view",
            "use_tag_settings" };

    /**
     * Must stay the same length as SWITCHES, because the settings loops index both arrays with the
     * same i; use_tag_view and use_tag_settings default off.
     */
    static final boolean[] SWITCH_DEFAULTS = { true, true, false, false };

    /**
     * Global int settings: filter_app_type is the category used by the flat list,
     * default_tap_action is read by onListItemClick, and recent_scope is the day count for
     * category 3.
     */
    static final String[] NUMBERS = { "filter_app_type", "default_tap_action", "recent_scope" };

    /**
     * Defaults by index into NUMBERS: category 0 (all apps), tap action 6 (which falls to the
     * toggle-selection branch of runAction), and 3 days.
     */
    static final int[] NUMBER_DEFAULTS = { 0, 6, 3 };

    /**
     * String settings copied back from the settings result; onActivityResult removes a key when
     * the result holds no value for it.
     */
    static final String[] TEXTS = { "app_export_dir", "custom_tags", "tag_visibility" };

    /** PackageManager.freeStorageAndNotify(long, IPackageDataObserver), or null. */
    static Method clearCacheMethod;

    /** PackageManager.getPackageSizeInfo(String, IPackageStatsObserver), or null. */
    static Method getSizeMethod;

    static {
        // Both methods are looked up by reflection once per class load; when the lookup throws,
        // for example NoSuchMethodException, the field stays null, so users must test it before
        // invoking.
        try {
            clearCacheMethod = PackageManager.class.getMethod("freeStorageAndNotify",
                    long.class, IPackageDataObserver.class);
        } catch (Exception e) {
            clearCacheMethod = null;
        }
        try {
            getSizeMethod = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);
        } catch (Exception e) {
            getSizeMethod = null;
        }
    }

    /**
     * Created in onCreate on the main looper with this activity as callback, so every posted
     * message reaches handleMessage on the UI thread.
     */
    Handler handler;

    /** -1 flat list, else the category type of AppEntry.type. */
    int filterType = -1;

    /** The custom tag shown, in the custom-tag view. */
    String currentTag;

    /** Tag and type that the sort settings are read for. */
    String sortPrefsName;

    /**
     * Set by reload to the type argument, next to sortPrefsName, which holds the tag.
     */
    int sortDefault;

    /**
     * Set to ".apk" in onCreate.
     */
    String exportSuffix;

    /**
     * Set in onDestroy before the workers are flagged and the progress dialog is closed.
     */
    boolean quiet;

    /**
     * Both listeners point at this activity once onCreate has run: icon clicks go to onClick and
     * check boxes to onCheckedChanged.
     */
    View.OnClickListener iconClickListener;

    CompoundButton.OnCheckedChangeListener checkedListener;

    /** The app rows of the current view; rows of earlier views stay in its package index. */
    final ApplicationList list = new ApplicationList();

    /**
     * Holds whatever is on screen, either category rows (info null) or app rows; selectedApps and
     * the click handlers read rows from it by position.
     */
    ApplicationListAdapter adapter;

    /**
     * Background workers for the current view; stopUpdaters flags both before each reload so they
     * stop feeding a view that is being replaced.
     */
    ResourceUpdater resourceUpdater;

    SizeUpdaterThread sizeUpdater;

    /**
     * Progress dialog of a running backup; it is closed by messages 2, 203 and 202 with arg1 0,
     * and by onDestroy.
     */
    ProgressDialog progress;

    /** Custom tags chosen in the tag filter: only apps in one of them are listed. */
    final Set<String> tagFilter = new HashSet<String>();

    /**
     * Makes the usage-access prompt appear at most once per activity instance, whether or not the
     * user accepts it.
     */
    boolean usagePrompted;

    /**
     * The key under which the current view keeps its own settings, or null when it uses the
     * common ones.
     */
    static String buildKey(SharedPreferences pref, String tag, int type) {
        // Flat or category lists (type -1) never get their own key. Example: with use_tag_settings
        // on, type 2 gives "type_2", so show_size is read as "show_size_type_2"; type 5 with tag
        // "work" gives "tag_work".
        if (type < 0 || !pref.getBoolean("use_tag_settings", false)) {
            return null;
        }
        return type == 5 ? "tag_" + tag : "type_" + type;
    }

    /**
     * Reads a show_* setting, from the view's own copy under key when there is one. Default on.
     */
    static boolean isPrefEnabled(SharedPreferences pref, String name, String key) {
        // A view's own copy is used only once it has been saved; until then the view inherits the
        // common setting, which itself defaults to on.
        if (key != null && pref.contains(name + '_' + key)) {
            return pref.getBoolean(name + '_' + key, true);
        }
        return pref.getBoolean(name, true);
    }

    /**
     * Reads a sort setting, from the own copy of the view of tag and type when there is one.
     */
    static int readSortSetting(SharedPreferences prefs, String key, int def, String tag,
            int type) {
        // Same fallback as isPrefEnabled, e.g. "sort_direction_type_1" when it is stored,
        // otherwise "sort_direction", and def when neither is stored.
        String viewKey = buildKey(prefs, tag, type);
        if (viewKey != null && prefs.contains(key + '_' + viewKey)) {
            return prefs.getInt(key + '_' + viewKey, def);
        }
        return prefs.getInt(key, def);
    }

    static int readSortSetting(Context context, String prefsName, String key, int def,
            String tag, int type) {
        // Convenience overload that opens the named preferences file privately and delegates to
        // the version above.
        return readSortSetting(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE),
                key, def, tag, type);
    }

    /**
     * Sets the entry's tags to the names whose package set holds it; null when none does.
     */
    static void applyKeys(AppEntry entry, Map<String, Set<String>> repo) {
        // tags stays null, not an empty list, when repo or entry.info is null or no set holds the
        // package. Tags are added in the map's iteration order.
        List<String> tags = null;
        if (repo != null && entry.info != null) {
            for (Map.Entry<String, Set<String>> e : repo.entrySet()) {
                if (e.getValue().contains(entry.info.packageName)) {
                    if (tags == null) {
                        tags = new ArrayList<String>();
                    }
                    tags.add(e.getKey());
                }
            }
        }
        entry.tags = tags;
    }

    /**
     * The icon of a category entry by its type, cached again in the entry.
     */
    static Drawable loadDefaultIcon(Context context, AppEntry entry) {
        // Category types 3 and 5, and any other value, fall through to the recent icon.
        int id;
        switch (entry.type) {
            case 0:
                id = DrawableIds.allAppsIcon;
                break;
            case 1:
                id = DrawableIds.sysAppsIcon;
                break;
            case 2:
                id = DrawableIds.userAppsIcon;
                break;
            case 4:
                id = DrawableIds.untaggedIcon;
                break;
            default:
                id = DrawableIds.recentIcon;
        }
        Drawable icon = context.getResources().getDrawable(id);
        // The icon is cached through a SoftReference, so it can be reclaimed under memory pressure
        // and must be loaded again if get() returns null.
        entry.icon = new SoftReference<Drawable>(icon);
        return icon;
    }

    /**
     * Backup file name: the package name, then "-" and the version when maxLen is not negative
     * (keep_app_version), then ".apk".
     */
    static String fileNameFor(AppEntry app, int maxLen) {
        // Only the sign of maxLen is read. Example: package "com.example.app" with version "1.2"
        // and maxLen 0 gives "com.example.app-1.2.apk"; with maxLen -1, or with no version, it
        // gives "com.example.app.apk".
        String name = app.info.packageName;
        if (maxLen >= 0 && app.version != null) {
            name += '-' + app.version;
        }
        return name + ".apk";
    }

    /**
     * Copies the APK src to dst.
     */
    static void copyApk(File src, File dst, String fileName, Handler handler)
            throws IOException {
        // try-with-resources closes both streams even when a read or write throws, and the
        // IOException propagates to the caller. Data is copied in 16 KiB chunks until read returns
        // -1.
        try (InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Number of selected app rows in the list.
     */
    static int countSelected(ListView listView) {
        // Category rows have info null and are never counted; every list item is cast to AppEntry,
        // so the list must hold only AppEntry rows.
        int count = 0;
        for (int i = 0, n = listView.getCount(); i < n; i++) {
            AppEntry entry = (AppEntry) listView.getItemAtPosition(i);
            if (entry.info != null && entry.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * The apps of installed in category type: 0 all, 1 system, 2 user, 3 installed or updated
     * within recent_scope days, 4 in none of tags, 5 in tag.
     */
    List<ApplicationInfo> filterApps(List<ApplicationInfo> installed, String tag,
            List<String> tags, int type) {
        // A null installed list yields an empty result instead of throwing.
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        if (installed == null) {
            return result;
        }
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", Context.MODE_PRIVATE);
        // Cutoff for category 3, which is recent_scope days before now; e.g. 3 days subtracts
        // 259,200,000 ms. The 24L makes the product long, so large day counts cannot overflow int.
        long since = System.currentTimeMillis()
                - prefs.getInt("recent_scope", 3) * 24L * 60 * 60 * 1000;
        // The tag sets are read once before the loop: category 4 gathers every tag's set, category
        // 5 only the named tag's set, and other types none.
        List<Set<String>> sets = new ArrayList<Set<String>>();
        if (type == 4 && tags != null) {
            for (String t : tags) {
                sets.add(AppUtils.getStringSet(prefs, t));
            }
        } else if (type == 5) {
            sets.add(AppUtils.getStringSet(prefs, tag));
        }
        for (ApplicationInfo info : installed) {
            boolean system = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            boolean keep;
            switch (type) {
                case 1:
                    keep = system;
                    break;
                case 2:
                    keep = !system;
                    break;
                case 3:
                    // The APK file's last-modified time stands in for the install or update time.
                    // A null sourceDir, or a missing file whose lastModified is 0, leaves the app
                    // out.
                    keep = info.sourceDir != null
                            && new File(info.sourceDir).lastModified() > since;
                    break;
                case 4:
                    keep = true;
                    // Category 4 keeps an app only if no tag set holds it; when tags is null, sets
                    // is empty and every app is kept.
                    for (Set<String> set : sets) {
                        if (set.contains(info.packageName)) {
                            keep = false;
                            break;
                        }
                    }
                    break;
                case 5:
                    // For type 5, sets always holds exactly the one set added above, so index 0
                    // exists.
                    keep = sets.get(0).contains(info.packageName);
                    break;
                // Type 0 and any unknown type keep every app.
                default:
                    keep = true;
            }
            if (keep) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Shows the app's icon, cached in the entry, on a highlight when the app is selected.
     */
    void bindIcon(ImageView view, AppEntry entry, boolean force) {
        // The cache is bypassed when force is set, when no icon was ever cached, or when the soft
        // reference has been cleared; in each case the icon is fetched from PackageManager and
        // cached again.
        Drawable icon = force || entry.icon == null ? null : entry.icon.get();
        if (icon == null) {
            icon = getPackageManager().getApplicationIcon(entry.info);
            entry.icon = new SoftReference<Drawable>(icon);
        }
        view.setImageDrawable(icon);
        // Resource 0 clears the highlight, which matters because row views are reused for other
        // entries.
        view.setBackgroundResource(entry.selected ? android.R.color.holo_blue_light : 0);
    }

    /**
     * Shows the view of type (-1 the flat list, or the categories with use_tag_view; else a
     * category's apps, tag naming the custom one), then loads labels and sizes in the background.
     */
    void reload(String tag, int type) {
        // The old workers are flagged before the view fields change, so they do not keep feeding
        // rows of the previous view.
        stopUpdaters();
        currentTag = tag;
        filterType = type;
        sortPrefsName = tag;
        sortDefault = type;
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", MODE_PRIVATE);
        // The category list is built by AppCategoryLoader on its own thread. reload returns here
        // without touching list or starting the updaters.
        if (type == -1 && prefs.getBoolean("use_tag_view", false)) {
            new Thread(new AppCategoryLoader(this)).start();
            return;
        }
        PackageManager pm = getPackageManager();
        // repo keeps only tags with a non-empty package set, so an empty tag neither tags an app
        // nor lets it pass the tag filter.
        List<String> tags = AppUtils.parseTags(prefs.getString("custom_tags", null));
        Map<String, Set<String>> repo = new HashMap<String, Set<String>>();
        if (tags != null) {
            for (String t : tags) {
                Set<String> set = AppUtils.getStringSet(prefs, t);
                if (!set.isEmpty()) {
                    repo.put(t, set);
                }
            }
        }
        Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();
        List<ApplicationInfo> installed = new ArrayList<ApplicationInfo>();
        // GET_META_DATA fills applicationInfo.metaData, which the ad and wearable checks below
        // read. Packages without applicationInfo are skipped.
        for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_META_DATA)) {
            if (pi.applicationInfo != null) {
                packages.put(pi.packageName, pi);
                installed.add(pi.applicationInfo);
            }
        }
        ArrayList<AppEntry> updates = new ArrayList<AppEntry>();
        // The flat list (-1) uses the filter_app_type setting as its category; otherwise the
        // view's own type is used. An empty tagFilter lets every app through; otherwise the
        // package must be in one of the chosen tags.
        for (ApplicationInfo info : filterApps(installed, tag, tags,
                type == -1 ? prefs.getInt("filter_app_type", 0) : type)) {
            if (tagFilter.isEmpty() || inTags(info.packageName, repo)) {
                AppEntry entry = new AppEntry();
                entry.info = info;
                updates.add(entry);
            }
        }
        // New entries carry only info. Merging keeps the rows of earlier views in the list's
        // package index, as the field comment says.
        list.merge(updates);

        // Any package with a receiver for BOOT_COMPLETED is marked as auto-starting.
        Set<String> autoStart = new HashSet<String>();
        for (ResolveInfo ri : pm.queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED), 0)) {
            autoStart.add(ri.activityInfo.packageName);
        }
        File exportDir = new File(prefs.getString("app_export_dir", "/sdcard/backups/"));
        // Each row's PackageInfo is looked up by package name in the map built above; fields are
        // filled on a snapshot of the list.
        for (Object o : list.snapshot()) {
            AppEntry entry = (AppEntry) o;
            PackageInfo pi = packages.get(entry.info.packageName);
            Bundle meta = entry.info.metaData;
            entry.version = pi.versionName;
            entry.summary = pi.versionName;
            // sortKey holds versionCode; backupState and the details dialog both read it as the
            // installed version code.
            entry.sortKey = pi.versionCode;
            // Movable means the manifest allows auto or external install;
            // INSTALL_LOCATION_INTERNAL_ONLY and unset values give false.
            entry.movable = pi.installLocation == PackageInfo.INSTALL_LOCATION_AUTO
                    || pi.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
            entry.hasAdmob = meta != null
                    && meta.containsKey("com.google.android.gms.ads.APPLICATION_ID");
            entry.wearable = meta != null
                    && meta.containsKey("com.google.android.wearable.beta.app");
            entry.autoStart = autoStart.contains(entry.info.packageName);
            // The state is computed against the export folder from app_export_dir, under its
            // system or user subfolder.
            entry.backupState = backupState(entry, exportDir);
            applyKeys(entry, repo);
        }
        // The sort order of this tag and type is loaded before the rows are shown, so the first
        // draw is already sorted.
        list.loadSortOrder(this, tag, type);
        showList(list.snapshot());

        // The resource updater always runs; the size thread runs only when show_size is on for
        // this view.
        resourceUpdater = new ResourceUpdater(this, list, handler);
        resourceUpdater.start();
        if (isPrefEnabled(prefs, "show_size", buildKey(prefs, tag, type))) {
            // From API 26 the sizes of other apps need usage access.
            if (AppUtils.sdkInt >= Build.VERSION_CODES.O && !usagePrompted && !AppUtils.supportsStorageStats(this)) {
                // The flag is set before the dialog is shown, so cancelling also stops the prompt
                // from coming back on later reloads.
                usagePrompted = true;
                AppUtils.createDialog(this)
                        .setTitle(StringResolver.resolve(this, SysInfoStringIds.usage_stats))
                        .setMessage(StringResolver.resolve(this,
                                SysInfoStringIds.enable_usagestats_size_prompt))
                        .setPositiveButton(android.R.string.ok, new UsageAccessListener(this))
                        .setNegativeButton(android.R.string.cancel, null).create().show();
            }
            sizeUpdater = new SizeUpdaterThread(this, list, handler);
            sizeUpdater.start();
        }
    }

    /**
     * Reloads the current view; force drops the cached rows, their sizes and icons first.
     */
    void refresh(boolean force) {
        // Clearing empties the package index, so merge rebuilds every row without its cached sizes
        // and icons.
        if (force) {
            list.clear();
        }
        reload(currentTag, filterType);
    }

    /**
     * Called with the requested sizes once the caches are cleared: reports the space freed since
     * sizes[1] (the free space before) and reloads the list with its sizes.
     */
    void updateSizes(final long[] sizes) {
        // May be called from a worker thread, so the toast and reload are posted to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                ApplicationManager ctx = ApplicationManager.this;
                // Freed space is the current free space minus the free space before, clamped at 0.
                // Example: 1,000,000 bytes before and 1,500,000 after shows 500,000, formatted;
                // any drop shows 0.
                long freed = Math.max(0, CacheClearTask.storage()[1] - sizes[1]);
                AppUtils.showToast(ctx, StringResolver.resolve(ctx,
                        SysInfoStringIds.clear_cache_finish, AppUtils.formatSize(ctx, freed)));
                // A forced refresh so that sizes are read again from scratch.
                refresh(true);
            }
        });
    }

    void onNoneSelected() {
        AppUtils.showToast(this, SysInfoStringIds.deselect_all);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built in code: the list has height 0 and weight 1, so it fills the space
        // above the refresh button. ListActivity requires the id android.R.id.list.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(this);
        listView.setId(android.R.id.list);
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button refresh = new Button(this);
        refresh.setText(StringResolver.resolve(this, SysInfoStringIds.refresh));
        refresh.setOnClickListener(new RefreshClickListener(this));
        root.addView(refresh);
        setContentView(root);
        // Registering lets a long press, and openContextMenu from tap action 0, reach
        // onCreateContextMenu.
        registerForContextMenu(listView);

        exportSuffix = ".apk";
        // The handler and adapter are created before reload because reload passes the handler to
        // the workers and showList fills the adapter.
        handler = new Handler(Looper.getMainLooper(), this);
        iconClickListener = this;
        checkedListener = this;
        adapter = new ApplicationListAdapter(this, this, LayoutIds.APP_ITEM);
        setListAdapter(adapter);
        reload(null, -1);
    }

    @Override
    protected void onDestroy() {
        // Marked quiet first, then the workers and the dialog are shut down before the activity is
        // destroyed.
        quiet = true;
        stopUpdaters();
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Flags each worker that exists through its field; nothing waits for the threads to end.
     */
    void stopUpdaters() {
        if (resourceUpdater != null) {
            resourceUpdater.running = true;
        }
        if (sizeUpdater != null) {
            sizeUpdater.cancelled = true;
        }
    }

    void showList(Collection rows) {
        // Change notification is switched off while clearing and adding, so the list redraws once
        // at notifyDataSetChanged instead of on every change.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    void dismissProgress() {
        // Setting progress to null marks that no dialog is open, which the check for message 201
        // relies on.
        AppUtils.dismissDialog(progress);
        progress = null;
    }

    /**
     * Same test that reload uses to choose the category list.
     */
    boolean categoryView() {
        return filterType == -1 && getSharedPreferences("ApplicationManager", MODE_PRIVATE)
                .getBoolean("use_tag_view", false);
    }

    /**
     * Whether pkg is in one of the tags chosen in the tag filter.
     */
    boolean inTags(String pkg, Map<String, Set<String>> repo) {
        // Returns false when tagFilter is empty, which is why reload tests isEmpty before calling
        // this. Tags missing from repo, because their set is empty, never match.
        for (String tag : tagFilter) {
            Set<String> set = repo.get(tag);
            if (set != null && set.contains(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0 without a backup under the export folder, else the installed version against the newest
     * backup's: 1 newer, 2 the same, 3 older.
     */
    int backupState(AppEntry entry, File exportDir) {
        String pkg = entry.info.packageName;
        // Backups are looked for in a "system" or "user" subfolder, chosen by FLAG_SYSTEM.
        File dir = new File(exportDir,
                (entry.info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? "system" : "user");
        int newest = -1;
        // newest stays -1 when no file matches. Only archives that parse and declare this exact
        // package name count, so a file that merely has a matching name is ignored.
        for (File file : new ApkScanner(dir).find(pkg)) {
            PackageInfo pi = getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (pi != null && pkg.equals(pi.packageName) && pi.versionCode > newest) {
                newest = pi.versionCode;
            }
        }
        // Example: installed version code 12 against a newest backup of 10 gives 1, of 12 gives 2,
        // and of 15 gives 3; with no backup it gives 0.
        return newest < 0 ? 0 : entry.sortKey > newest ? 1 : entry.sortKey == newest ? 2 : 3;
    }

    /**
     * The selected app rows; with none selected and all set, every app row.
     */
    List<AppEntry> selectedApps(boolean all) {
        // Rows are read from the adapter, that is, from what is shown, and category rows are
        // skipped.
        List<AppEntry> apps = new ArrayList<AppEntry>();
        List<AppEntry> rows = new ArrayList<AppEntry>();
        for (int i = 0; i < adapter.getCount(); i++) {
            AppEntry entry = (AppEntry) adapter.getItem(i);
            if (entry.info != null) {
                rows.add(entry);
                if (entry.selected) {
                    apps.add(entry);
                }
            }
        }
        // With nothing selected, all=true returns every app row while all=false returns an empty
        // list, which the callers report as no app selected.
        return apps.isEmpty() && all ? rows : apps;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes from the background tasks. A handled code returns true; others fall to the
        // default case.
        switch (msg.what) {
            case 2:
                dismissProgress();
                break;
            case 3:
                AppUtils.showToast(this, SysInfoStringIds.no_content_sent);
                break;
            case 4:
                AppUtils.sendText(this, StringResolver.resolve(this, SysInfoStringIds.share),
                        (String) msg.obj);
                break;
            case 5:
                AppUtils.showToast(this, (String) msg.obj);
                break;
            // 201: the current export step, with msg.obj appended to the exporting text while the
            // dialog is open.
            case 201:
                if (progress != null) {
                    progress.setMessage(StringResolver.resolve(this, SysInfoStringIds.exporting)
                            + " " + msg.obj);
                }
                break;
            case 202:
                // 0: a folder can't be made and the backup ends; 1: one copy failed.
                if (msg.arg1 == 0) {
                    dismissProgress();
                }
                AppUtils.showToast(this, (String) msg.obj);
                break;
            // 203: backup finished. arg1 is the count exported out of apps.size(); the backup
            // state of each exported app is read again from the export folder so its row updates.
            case 203:
                dismissProgress();
                List<AppEntry> apps = (List<AppEntry>) msg.obj;
                File dir = new File(AppUtils.getStringPref(this, "ApplicationManager",
                        "app_export_dir", "/sdcard/backups/"));
                for (AppEntry entry : apps) {
                    entry.backupState = backupState(entry, dir);
                }
                adapter.notifyDataSetChanged();
                AppUtils.showToast(this, StringResolver.resolve(this, SysInfoStringIds.exported,
                        msg.arg1, apps.size(), dir.getAbsolutePath()));
                break;
            // 204 and 205 are ignored in the category view so that app rows never replace category
            // rows.
            case 204:
            case 205:
                // arg1 1: the list was sorted again.
                if (categoryView()) {
                    break;
                }
                if (msg.arg1 == 1) {
                    showList(list.snapshot());
                } else {
                    adapter.notifyDataSetChanged();
                }
                break;
            // 206 redraws the rows without rebuilding the list.
            case 206:
                adapter.notifyDataSetChanged();
                break;
            // 208 carries category rows and is shown only while the category view is still
            // current, so a result arriving after the user has left is dropped.
            case 208:
                if (categoryView()) {
                    showList((List) msg.obj);
                }
                break;
            // Unknown codes return false, leaving the message to the Handler's own handling.
            default:
                return false;
        }
        return true;
    }

    /**
     * The icon of an app row toggles its selection.
     */
    @Override
    public void onClick(View view) {
        // INVALID_POSITION is returned when the view is no longer in the list; otherwise action 6
        // takes runAction's default branch and toggles the selection.
        int position = getListView().getPositionForView(view);
        if (position != AdapterView.INVALID_POSITION) {
            runAction(6, (AppEntry) adapter.getItem(position));
        }
    }

    /**
     * The check box of an app row, whose tag is the row position.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        Object position = button.getTag();
        // The tag must be an Integer within the adapter's current size, which guards against stale
        // positions after the list has shrunk.
        if (position instanceof Integer && (Integer) position < adapter.getCount()) {
            ((AppEntry) adapter.getItem((Integer) position)).selected = checked;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Category rows have info null; a tap opens that category, and a custom-tag row (type 5)
        // passes its id as the tag name.
        AppEntry entry = (AppEntry) adapter.getItem(position);
        if (entry.info == null) {
            reload(entry.type == 5 ? entry.id : null, entry.type);
            return;
        }
        // Tap action 0 opens the context menu; any other value goes to runAction, with 6 as the
        // default.
        int action = getSharedPreferences("ApplicationManager", MODE_PRIVATE)
                .getInt("default_tap_action", 6);
        if (action == 0) {
            openContextMenu(v);
        } else {
            runAction(action, entry);
        }
    }

    @Override
    public void onBackPressed() {
        // Inside a category opened from the category view, back returns to the category list;
        // otherwise the activity handles back as usual.
        if (filterType != -1 && getSharedPreferences("ApplicationManager", MODE_PRIVATE)
                .getBoolean("use_tag_view", false)) {
            reload(null, -1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tap action 1 manage, 2 run, 3 search market, 4 details, 5 tags, else toggle selection.
     */
    void runAction(int action, AppEntry entry) {
        // The switch numbers match both the context menu item ids and the default_tap_action
        // values.
        String pkg = entry.info.packageName;
        switch (action) {
            case 1:
                // Opens the system app details screen through a "package:" URI built from the
                // package name.
                AppUtils.startIntent(this, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", pkg, null)), false);
                break;
            case 2:
                Intent run = AppUtils.findLaunchIntent(getPackageManager(), pkg);
                if (run == null) {
                    AppUtils.showToast(this, SysInfoStringIds.run_failed);
                } else {
                    AppUtils.startIntent(this, run, false);
                }
                break;
            case 3:
                AppUtils.startIntent(this, new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://search?q=pname:" + pkg)), false);
                break;
            case 4:
                // The text lists package name, version name with version code, target SDK and APK
                // path, each label resolved from the string ids.
                String text = StringResolver.resolve(this, SysInfoStringIds.pkg_name) + ": " + pkg
                        + "\n" + StringResolver.resolve(this, SysInfoStringIds.version) + ": "
                        + entry.version + " (" + entry.sortKey + ")\n"
                        + StringResolver.resolve(this, SysInfoStringIds.target_sdk) + ": "
                        + AppUtils.getSdkVersion(this, entry.info) + "\n"
                        + StringResolver.resolve(this, SysInfoStringIds.file_path) + ": "
                        + entry.info.sourceDir;
                AppUtils.createDialog(this).setTitle(entry.label == null ? pkg : entry.label)
                        .setMessage(text).setPositiveButton(android.R.string.ok, null)
                        .create().show();
                break;
            case 5:
                showTags(Collections.singletonList(entry));
                break;
            // Action 6 and any unknown number toggle the selection; the redraw updates the
            // highlight and check box.
            default:
                entry.selected = !entry.selected;
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        AppEntry entry = (AppEntry) adapter.getItem(
                ((AdapterView.AdapterContextMenuInfo) menuInfo).position);
        if (entry.info != null) {
            menu.setHeaderTitle(entry.label == null ? entry.info.packageName : entry.label);
            // Item ids are i + 1, so 1 to 6 line up with the runAction cases in the same order.
            int[] names = { SysInfoStringIds.manage, SysInfoStringIds.run,
                    SysInfoStringIds.search_market, SysInfoStringIds.details,
                    SysInfoStringIds.tags, SysInfoStringIds.toggle_selection };
            for (int i = 0; i < names.length; i++) {
                menu.add(0, i + 1, 0, StringResolver.resolve(this, names[i]));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id is passed straight to runAction as the action number.
        runAction(item.getItemId(), (AppEntry) adapter.getItem(
                ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position));
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items get ids 1 to 8 in this order, which onOptionsItemSelected matches case by case.
        int[] names = { SysInfoStringIds.backup, SysInfoStringIds.copy, SysInfoStringIds.share,
                SysInfoStringIds.tags, SysInfoStringIds.select, SysInfoStringIds.tag_filter,
                SysInfoStringIds.restore, SysInfoStringIds.preference };
        for (int i = 0; i < names.length; i++) {
            menu.add(0, i + 1, 0, StringResolver.resolve(this, names[i]));
        }
        addCleanMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The clean item uses its own id and is tested before the numbered cases.
        if (onCleanMenu(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case 1:
                List<AppEntry> apps = selectedApps(false);
                if (apps.isEmpty()) {
                    AppUtils.showToast(this, SysInfoStringIds.no_app_selected);
                } else {
                    // The dialog is shown before the thread starts, so the task's messages 201 to
                    // 203 always have a dialog to update or close.
                    progress = ProgressDialog.show(this, null,
                            StringResolver.resolve(this, SysInfoStringIds.exporting));
                    new Thread(new BackupAppsTask(this, apps)).start();
                }
                break;
            case 2:
            case 3:
                // Item 2 copies to the clipboard and item 3 shares.
                showCopyFields(item.getItemId() == 2);
                break;
            case 4:
                showTags(selectedApps(false));
                break;
            case 5:
                // Four flags, one per label, with the labels listed in the order of backupState's
                // codes 0 to 3; TagCheckListener updates them and SelectionApplyListener reads
                // them on OK.
                boolean[] states = new boolean[4];
                AppUtils.createDialog(this)
                        .setTitle(StringResolver.resolve(this, SysInfoStringIds.backup_state))
                        .setMultiChoiceItems(new String[] {
                                StringResolver.resolve(this, SysInfoStringIds.none),
                                StringResolver.resolve(this, SysInfoStringIds.new_),
                                StringResolver.resolve(this, SysInfoStringIds.latest),
                                StringResolver.resolve(this, SysInfoStringIds.old) }, states,
                                new TagCheckListener(this, states))
                        .setPositiveButton(android.R.string.ok,
                                new SelectionApplyListener(this, states))
                        .setNegativeButton(android.R.string.cancel, null).create().show();
                break;
            case 6:
                showTagFilter();
                break;
            case 7:
                startActivity(new Intent(this, RestoreAppActivity.class));
                break;
            case 8:
                openSettings();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Asks which fields to add to each app's line, then copies or shares the selected apps, or
     * all listed when none is selected.
     */
    void showCopyFields(final boolean toClipboard) {
        // The field flags and the app list are captured when the dialog opens; the check listener
        // writes the flags, and the copy task reads them on OK.
        final boolean[] fields = new boolean[5];
        final List<AppEntry> apps = selectedApps(true);
        AppUtils.createDialog(this)
                .setTitle(StringResolver.resolve(this,
                        toClipboard ? SysInfoStringIds.copy : SysInfoStringIds.share))
                .setMultiChoiceItems(new String[] {
                        StringResolver.resolve(this, SysInfoStringIds.version),
                        StringResolver.resolve(this, SysInfoStringIds.version_code),
                        StringResolver.resolve(this, SysInfoStringIds.target_sdk),
                        StringResolver.resolve(this, SysInfoStringIds.pkg_name),
                        StringResolver.resolve(this, SysInfoStringIds.market_link) }, fields,
                        new TagCheckListener(this, fields))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The copy runs on its own thread; the clipboard service is fetched on the
                        // UI thread before the thread starts.
                        new Thread(new CopyAppListTask(ApplicationManager.this, fields, apps,
                                toClipboard, (ClipboardManager) getSystemService(
                                        CLIPBOARD_SERVICE))).start();
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * The custom tags, each checked when it holds all the apps; OK adds the apps to the checked
     * tags and takes them out of the unchecked ones.
     */
    void showTags(List<AppEntry> apps) {
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", MODE_PRIVATE);
        List<String> tags = AppUtils.parseTags(prefs.getString("custom_tags", null));
        // An empty selection is reported before the tags are checked; parseTags gives null when no
        // custom tags are set.
        if (apps.isEmpty()) {
            AppUtils.showToast(this, SysInfoStringIds.no_app_selected);
            return;
        }
        if (tags == null) {
            AppUtils.showToast(this, SysInfoStringIds.no_cust_tags);
            return;
        }
        List<String> packages = new ArrayList<String>();
        for (AppEntry app : apps) {
            packages.add(app.info.packageName);
        }
        // Initial checks come from tagsHoldingAll; the listener records the toggled tags in added
        // and removed, and ApplyPrefsListener applies them on OK.
        boolean[] checked = AppUtils.tagsHoldingAll(prefs, tags, packages);
        Set<String> added = new HashSet<String>();
        Set<String> removed = new HashSet<String>();
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this, SysInfoStringIds.tags))
                .setMultiChoiceItems(tags.toArray(new String[tags.size()]), checked,
                        new MultiChoiceListener2(this, tags, added, removed))
                .setPositiveButton(android.R.string.ok,
                        new ApplyPrefsListener(this, tags, added, apps, removed))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * The custom tags as toggles; a toggled tag changes the tag filter at once.
     */
    void showTagFilter() {
        List<String> tags = AppUtils.parseTags(getSharedPreferences("ApplicationManager",
                MODE_PRIVATE).getString("custom_tags", null));
        if (tags == null) {
            AppUtils.showToast(this, SysInfoStringIds.no_cust_tags);
            return;
        }
        // The holder receives the dialog only after it is created, so the click listeners built in
        // the loop reach the dialog through it.
        AdapterHolder holder = new AdapterHolder();
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        for (String name : tags) {
            TextView view = (TextView) getLayoutInflater().inflate(LayoutIds.TAG_ITEM, box, false);
            ItemTag tag = new ItemTag();
            tag.name = name;
            tag.selected = tagFilter.contains(name);
            // The state list shows a solid color only in the selected state, so setSelected alone
            // switches the highlight.
            StateListDrawable background = new StateListDrawable();
            background.addState(new int[] { android.R.attr.state_selected },
                    new ColorDrawable(0xff3366cc));
            view.setBackground(background);
            view.setText(name);
            view.setTag(tag);
            view.setSelected(tag.selected);
            view.setOnClickListener(new ToggleTagClickListener(holder));
            box.addView(view);
        }
        Dialog dialog = AppUtils.createDialog(this)
                .setTitle(StringResolver.resolve(this, SysInfoStringIds.tag_filter)).setView(box)
                .setPositiveButton(android.R.string.ok, null).create();
        // Owner activity lets code holding only the dialog reach this activity.
        dialog.setOwnerActivity(this);
        holder.dialog = dialog;
        dialog.show();
    }

    @Override
    public void onTagToggled(ItemTag tag) {
        // Each toggle changes the filter and rebuilds the current view at once, not only when the
        // dialog closes.
        if (tag.selected) {
            tagFilter.add(tag.name);
        } else {
            tagFilter.remove(tag.name);
        }
        reload(currentTag, filterType);
    }

    /**
     * Opens the settings screen with the current view's settings as extras.
     */
    void openSettings() {
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", MODE_PRIVATE);
        // The screen is fed the view's effective values, read with the same key that
        // onActivityResult uses when saving.
        String key = buildKey(prefs, currentTag, filterType);
        Intent intent = new Intent(this, ApplicationManager$AppSettings.class);
        for (String name : VIEW_SWITCHES) {
            intent.putExtra(name, isPrefEnabled(prefs, name, key));
        }
        for (int i = 0; i < SORT_KEYS.length; i++) {
            // i % 2 gives defaults 0, 1, 0, 1: type entries default to 0 and direction entries to
            // 1.
            intent.putExtra(SORT_KEYS[i],
                    readSortSetting(prefs, SORT_KEYS[i], i % 2, currentTag, filterType));
        }
        for (int i = 0; i < SWITCHES.length; i++) {
            intent.putExtra(SWITCHES[i], prefs.getBoolean(SWITCHES[i], SWITCH_DEFAULTS[i]));
        }
        for (int i = 0; i < NUMBERS.length; i++) {
            intent.putExtra(NUMBERS[i], prefs.getInt(NUMBERS[i], NUMBER_DEFAULTS[i]));
        }
        intent.putExtra("app_export_dir", prefs.getString("app_export_dir", "/sdcard/backups/"));
        intent.putExtra("custom_tags", prefs.getString("custom_tags", null));
        intent.putExtra("tag_visibility", prefs.getString("tag_visibility", null));
        startActivityForResult(intent, 1);
    }

    /**
     * Saves what the settings screen returns (the view's own switches and sort settings under
     * use_tag_settings), drops the removed tags' sets and reloads.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result without data, change nothing.
        if (requestCode != 1 || data == null) {
            return;
        }
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", MODE_PRIVATE);
        String key = buildKey(prefs, currentTag, filterType);
        // An empty suffix writes the common keys; a view key such as "type_2" writes
        // "show_size_type_2". The key is computed from the settings before this commit.
        String suffix = key == null ? "" : "_" + key;
        SharedPreferences.Editor editor = prefs.edit();
        for (String name : VIEW_SWITCHES) {
            editor.putBoolean(name + suffix, data.getBooleanExtra(name, true));
        }
        for (int i = 0; i < SORT_KEYS.length; i++) {
            editor.putInt(SORT_KEYS[i] + suffix, data.getIntExtra(SORT_KEYS[i], i % 2));
        }
        for (int i = 0; i < SWITCHES.length; i++) {
            editor.putBoolean(SWITCHES[i], data.getBooleanExtra(SWITCHES[i], SWITCH_DEFAULTS[i]));
        }
        for (int i = 0; i < NUMBERS.length; i++) {
            editor.putInt(NUMBERS[i], data.getIntExtra(NUMBERS[i], NUMBER_DEFAULTS[i]));
        }
        for (String name : TEXTS) {
            String value = data.getStringExtra(name);
            if (value == null) {
                editor.remove(name);
            } else {
                editor.putString(name, value);
            }
        }
        // A removed tag's package set, stored under the tag's own name, is deleted and the tag
        // leaves the filter, unless the new tag list still contains it.
        List<String> tags = AppUtils.parseTags(data.getStringExtra("custom_tags"));
        List<String> removed = data.getStringArrayListExtra("removed_tags");
        if (removed != null) {
            for (String tag : removed) {
                if (tags == null || !tags.contains(tag)) {
                    editor.remove(tag);
                    tagFilter.remove(tag);
                }
            }
        }
        // commit writes synchronously, so the reload below reads the new values.
        editor.commit();
        // Goes back to the top view when the tag view is off or the open custom tag was removed;
        // otherwise the current view is reloaded.
        if (!prefs.getBoolean("use_tag_view", false)
                || (filterType == 5 && removed != null && removed.contains(currentTag))) {
            reload(null, -1);
        } else {
            reload(currentTag, filterType);
        }
    }

    // The clean choice: a menu item offering clear cache (0) and clear history (1).

    void addCleanMenu(Menu menu) {
        // The string id serves as both the item id and the title.
        menu.add(0, SysInfoStringIds.clean, 0, StringResolver.resolve(this, SysInfoStringIds.clean));
    }

    /**
     * Returns false for any other item so the caller goes on to its numbered cases.
     */
    boolean onCleanMenu(MenuItem item) {
        if (item.getItemId() != SysInfoStringIds.clean) {
            return false;
        }
        // ClearCacheClickListener gets the index of the chosen entry.
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this, SysInfoStringIds.clean))
                .setItems(new CharSequence[] {
                        StringResolver.resolve(this, SysInfoStringIds.clear_cache),
                        StringResolver.resolve(this, SysInfoStringIds.history_widget_name) },
                        new ClearCacheClickListener(this)).create().show();
        return true;
    }
}

