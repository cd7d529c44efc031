package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the installed applications, flat or by category, with their sizes, dates and tags.
 */
public class ApplicationManager extends ListActivity {

    /** PackageManager.freeStorageAndNotify(long, IPackageDataObserver), or null. */
    static Method clearCacheMethod;

    /** PackageManager.getPackageSizeInfo(String, IPackageStatsObserver), or null. */
    static Method getSizeMethod;

    static {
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

    Handler handler;

    /** -1 flat list, else the category type of AppEntry.type. */
    int filterType = -1;

    /** The custom tag shown, in the custom-tag view. */
    String currentTag;

    /** Tag and type that the sort settings are read for. */
    String sortPrefsName;

    int sortDefault;

    String exportSuffix;

    boolean quiet;

    View.OnClickListener iconClickListener;

    CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * The key under which the current view keeps its own settings, or null when it uses the
     * common ones.
     */
    static String buildKey(SharedPreferences pref, String tag, int type) {
        return null;
    }

    /**
     * Reads a show_* setting, from the view's own copy under key when there is one. Default on.
     */
    static boolean isPrefEnabled(SharedPreferences pref, String name, String key) {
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
        String viewKey = buildKey(prefs, tag, type);
        if (viewKey != null && prefs.contains(key + '_' + viewKey)) {
            return prefs.getInt(key + '_' + viewKey, def);
        }
        return prefs.getInt(key, def);
    }

    static int readSortSetting(Context context, String prefsName, String key, int def,
            String tag, int type) {
        return readSortSetting(context.getSharedPreferences(prefsName, Context.MODE_PRIVATE),
                key, def, tag, type);
    }

    /**
     * Sets the entry's tags to the names whose package set holds it; null when none does.
     */
    static void applyKeys(AppEntry entry, Map<String, Set<String>> repo) {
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
        entry.icon = new SoftReference<Drawable>(icon);
        return icon;
    }

    /**
     * Backup file name: the package name, then "-" and the version when maxLen is not negative
     * (keep_app_version), then ".apk".
     */
    static String fileNameFor(AppEntry app, int maxLen) {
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
        List<ApplicationInfo> result = new ArrayList<ApplicationInfo>();
        if (installed == null) {
            return result;
        }
        SharedPreferences prefs = getSharedPreferences("ApplicationManager", Context.MODE_PRIVATE);
        long since = System.currentTimeMillis()
                - prefs.getInt("recent_scope", 3) * 24L * 60 * 60 * 1000;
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
                    keep = info.sourceDir != null
                            && new File(info.sourceDir).lastModified() > since;
                    break;
                case 4:
                    keep = true;
                    for (Set<String> set : sets) {
                        if (set.contains(info.packageName)) {
                            keep = false;
                            break;
                        }
                    }
                    break;
                case 5:
                    keep = sets.get(0).contains(info.packageName);
                    break;
                default:
                    keep = true;
            }
            if (keep) {
                result.add(info);
            }
        }
        return result;
    }

    void bindIcon(ImageView view, AppEntry entry, boolean force) {
    }

    void reload(String tag, int type) {
    }

    void refresh(boolean force) {
    }

    /**
     * Called with the requested sizes once the caches are cleared: reports the space freed since
     * sizes[1] (the free space before) and reloads the list with its sizes.
     */
    void updateSizes(final long[] sizes) {
        runOnUiThread(new Runnable() {
            public void run() {
                ApplicationManager ctx = ApplicationManager.this;
                long freed = Math.max(0, CacheClearTask.storage()[1] - sizes[1]);
                AppUtils.showToast(ctx, StringResolver.resolve(ctx,
                        SysInfoStringIds.clear_cache_finish, AppUtils.formatSize(ctx, freed)));
                refresh(true);
            }
        });
    }

    void onNoneSelected() {
    }

    // The clean choice (issue 8): a menu item offering clear cache (0) and clear history (1).

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addCleanMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return onCleanMenu(item) || super.onOptionsItemSelected(item);
    }

    void addCleanMenu(Menu menu) {
        menu.add(0, SysInfoStringIds.clean, 0, StringResolver.resolve(this, SysInfoStringIds.clean));
    }

    boolean onCleanMenu(MenuItem item) {
        if (item.getItemId() != SysInfoStringIds.clean) {
            return false;
        }
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this, SysInfoStringIds.clean))
                .setItems(new CharSequence[] {
                        StringResolver.resolve(this, SysInfoStringIds.clear_cache),
                        StringResolver.resolve(this, SysInfoStringIds.history_widget_name) },
                        new ClearCacheClickListener(this)).create().show();
        return true;
    }
}
