/*
 * Lists the APK archives under the backup folders and acts on the checked ones. onCreate starts
 * from the app manager's export folder with reload in view 0. reload flags any running loader as
 * cancelled, builds the name set or file filter for the chosen view, shows a spinner and starts an
 * ArchiveAppLoader that reports to handler. handleMessage runs on the main thread and turns the
 * message codes into progress changes, list updates and toasts. The menu opens the tag filter and
 * the settings, and it tags, deletes or archives the checked items after a confirmation. Settings
 * go out as intent extras and come back through onActivityResult, which saves them and reloads the
 * view. Installs during a restore also return through onActivityResult, which advances
 * restoreTask.
 */
package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lists the APK archives found in the backup folders and restores, deletes or archives them.
 */
public class RestoreAppActivity extends ListActivity implements Handler.Callback,
        DialogInterface.OnClickListener {

    /**
     * Request code of each install started during a restore; every result for it advances
     * restoreTask.
     */
    static final int REQUEST_INSTALL = 1;

    /**
     * Request code of RestoreAppSettings; only a RESULT_OK result with data is saved.
     */
    static final int REQUEST_SETTINGS = 2;

    static final int MENU_TAG_FILTER = 1;
    static final int MENU_TAGS = 2;
    static final int MENU_DELETE = 3;
    static final int MENU_ARCHIVE = 4;
    static final int MENU_SETTINGS = 5;
    static final int MENU_REFRESH = 6;

    /** The views of the tag filter before the custom tags: all, recent and untagged archives. */
    private static final int[] FILTER_MODES = { 0, 3, 6 };

    /**
     * Saved as ints: direction keys default to 1 and type keys to 0, both in openSettings and in
     * onActivityResult.
     */
    private static final String[] SORT_KEYS = { "sort_order_type", "sort_direction",
            "secondary_sort_order_type", "secondary_sort_direction" };

    /**
     * Saved as strings; a null coming back from the settings removes the preference.
     */
    private static final String[] TEXT_KEYS = { "archive_path", "custom_tags", "tag_visibility" };

    /**
     * Built with this activity as callback, so messages from the loader and the tasks run
     * handleMessage on the main thread.
     */
    Handler handler;

    /** 0 all, 3 recent, 6 untagged view, 7 custom-tag view. */
    int mode;

    /**
     * The tag of the mode 7 view; reload sets it to null for the other views.
     */
    String currentTag;

    /** The folders that the list is read from. */
    File[] pendingArchives;

    /**
     * Set by RestoreApkConfirmListener; onActivityResult calls next() on it after each install.
     */
    RestoreTask restoreTask;

    /** The running loader, null once its list is shown. */
    ArchiveAppLoader loader;

    /**
     * At most one dialog is shown, because showProgress dismisses the previous one first.
     */
    ProgressDialog progress;

    /** The names offered by the open tag filter dialog. */
    private List<String> filterItems;

    /**
     * The APK files under dirs that filter accepts; with names, only those of the packages in
     * names (the file name up to '-' or the extension, as ExcludeNamedFilesFilter reads it), so
     * an empty set gives none.
     */
    static Collection<File> findArchives(boolean searchSubDir, Set names, FileFilter filter,
            File... dirs) {
        List<File> result = new ArrayList<File>();
        // A file is kept only when others does not accept it, which gives the package rule
        // described above; without names every APK is a candidate.
        ExcludeNamedFilesFilter others = names == null ? null
                : new ExcludeNamedFilesFilter(null, names);
        for (File dir : dirs) {
            File[] files = dir.listFiles();
            // A missing or unreadable folder gives a null listing and is skipped.
            if (files == null) {
                continue;
            }
            // Sorting by path keeps the result order stable: a subfolder's archives are inserted
            // where the subfolder sorts among its siblings.
            Arrays.sort(files);
            // Folders are searched only with searchSubDir, passing on the same names and filter; a
            // file needs a case-insensitive ".apk" ending, e.g. "App.APK", and must pass both
            // others and filter.
            for (File file : files) {
                if (file.isDirectory()) {
                    if (searchSubDir) {
                        result.addAll(findArchives(true, names, filter, file));
                    }
                } else if (file.getName().toLowerCase().endsWith(".apk")
                        && (others == null || !others.accept(file))
                        && (filter == null || filter.accept(file))) {
                    result.add(file);
                }
            }
        }
        return result;
    }

    /**
     * Sets the item's tags from the map of tag name to package names.
     */
    static void applyTags(AppItem item, Map tagsMap) {
        // Stays null when no tag holds the package, so item.tags is null rather than an empty
        // list.
        List<String> tags = null;
        if (tagsMap != null) {
            for (Object o : tagsMap.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                // Each map value is read as the set of package names that carry the tag, which is
                // the key.
                if (((Set) e.getValue()).contains(item.packageName)) {
                    if (tags == null) {
                        tags = new ArrayList<String>();
                    }
                    tags.add((String) e.getKey());
                }
            }
        }
        if (tags != null) {
            // Tag names are stored in alphabetical order.
            Collections.sort(tags);
        }
        item.tags = tags;
    }

    /**
     * Labels of the built-in views of the tag filter, in the order of FILTER_MODES; the settings
     * offer them to tag_visibility.
     */
    static String[] filterNames(android.content.Context ctx) {
        // Must match FILTER_MODES: label 0 gives view 0, label 1 gives view 3 and label 2 gives
        // view 6, which onClick relies on.
        return new String[] { StringResolver.resolve(ctx, SysInfoStringIds.all_apps),
                StringResolver.resolve(ctx, SysInfoStringIds.recent),
                StringResolver.resolve(ctx, SysInfoStringIds.untagged) };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.restoreApp);
        setTitle(StringResolver.resolve(this, SysInfoStringIds.restore));
        handler = new Handler(this);
        setListAdapter(new AppListAdapter(this));

        View restore = findViewById(IdRes.restoreButton);
        restore.setOnClickListener(new RestoreClickListener(this));
        restore.setOnLongClickListener(new RestoreLongClickListener(this));
        findViewById(IdRes.deselectButton).setOnLongClickListener(
                new DeselectAllLongClickListener(this));

        // the app manager's export folder
        String dir = AppUtils.getStringPref(this, "ApplicationManager", "app_export_dir",
                "/sdcard/backups/");
        // Opens view 0 on that single folder; "/sdcard/backups/" is used when the app manager has
        // saved no folder.
        reload(0, new File[] { new File(dir) }, null);
    }

    @Override
    protected void onDestroy() {
        // Flags the loader that may still be running when the screen goes away.
        if (loader != null) {
            loader.cancelled = true;
        }
        AppUtils.dismissDialog(progress);
        super.onDestroy();
    }

    SharedPreferences prefs() {
        return getSharedPreferences("RestoreAppActivity", MODE_PRIVATE);
    }

    /**
     * Loads the archives in the folders archives, in the view of mode (7 with tag).
     */
    void reload(int mode, File[] archives, String tag) {
        // Kept so that refresh and the settings result can repeat this same view on the same
        // folders.
        this.mode = mode;
        pendingArchives = archives;
        currentTag = tag;
        if (loader != null) {
            // The old loader is flagged before the new one replaces it in the field.
            loader.cancelled = true;
        }
        SharedPreferences pref = prefs();
        Set names = null;
        FileFilter filter = null;
        if (mode == 3) {
            // Days come from the app manager's recent_scope, default 3, e.g. 3 days gives a cutoff
            // of now minus 259,200,000 ms; the 24L makes the product long so that large day counts
            // do not overflow an int.
            int days = AppUtils.getIntPref(getSharedPreferences("ApplicationManager",
                    MODE_PRIVATE), "recent_scope", 3);
            filter = new ModifiedAfterFilter(this, System.currentTimeMillis() - days
                    * 24L * 60 * 60 * 1000);
        } else if (mode == 6) {
            // The untagged view excludes the union of every custom tag's package set.
            Set<String> tagged = new HashSet<String>();
            List<String> tags = AppUtils.parseTags(pref.getString("custom_tags", null));
            if (tags != null) {
                for (String t : tags) {
                    tagged.addAll(AppUtils.getStringSet(pref, t));
                }
            }
            filter = new ExcludeNamedFilesFilter(this, tagged);
        } else if (mode == 7) {
            // The tag view keeps only the packages in that tag's saved set, so an empty set gives
            // an empty list.
            names = AppUtils.getStringSet(pref, tag);
        }
        // A spinner (max 0) until the loader sends 202 with a count.
        showProgress(SysInfoStringIds.scanning, 0);
        loader = new ArchiveAppLoader(this, handler, names, filter, archives);
        loader.start();
    }

    /**
     * A new progress dialog in place of the shown one: a bar up to max, or a spinner for 0.
     */
    ProgressDialog showProgress(int textId, int max) {
        AppUtils.dismissDialog(progress);
        progress = new ProgressDialog(this);
        progress.setMessage(StringResolver.resolve(this, textId));
        // Not cancelable, so the back key cannot close it while work is running.
        progress.setCancelable(false);
        if (max > 0) {
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(max);
        }
        progress.show();
        return progress;
    }

    @Override
    public boolean handleMessage(Message msg) {
        AppListAdapter adapter = (AppListAdapter) getListAdapter();
        switch (msg.what) {
            case 1:
                // Clearing loader marks the list as shown, so onDestroy and reload have nothing to
                // flag.
                loader = null;
                AppUtils.dismissDialog(progress);
                adapter.setNodes((List) msg.obj);
                break;
            case 202:
                // Replaces the spinner with a bar whose maximum is arg1.
                showProgress(SysInfoStringIds.loading, msg.arg1);
                break;
            case 201:
                // One step on the bar set up by the last 202.
                progress.incrementProgressBy(1);
                break;
            case 2:
                AppUtils.dismissDialog(progress);
                break;
            case 5:
                AppUtils.showToast(this, (String) msg.obj);
                break;
            case 203:
                AppUtils.dismissDialog(progress);
                // Dismisses the dialog, then removes the items listed in obj from the adapter.
                adapter.remove((List) msg.obj);
                break;
            case 204:
                adapter.notifyDataSetChanged();
                break;
        }
        // Every code counts as handled, unknown ones included.
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        AppListAdapter adapter = (AppListAdapter) getListAdapter();
        Object row = adapter.getItem(position);
        // A FileNode row is a group header, and its selected flag shows or hides its archives; any
        // other row is an AppItem whose checked flag toggles.
        if (row instanceof FileNode) {
            // a group's header shows or hides its archives
            ((FileNode) row).selected = !((FileNode) row).selected;
        } else {
            ((AppItem) row).checked = !((AppItem) row).checked;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The deselect-all button (android:onClick in the layout).
     */
    public void deselectAll(View view) {
        AppListAdapter adapter = (AppListAdapter) getListAdapter();
        // Each item that getSelectedApps gives is unchecked; the list is redrawn once, after the
        // loop.
        for (Object o : adapter.getSelectedApps()) {
            ((AppItem) o).checked = false;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_TAG_FILTER, 0, StringResolver.resolve(this, SysInfoStringIds.tag_filter));
        menu.add(0, MENU_TAGS, 0, StringResolver.resolve(this, SysInfoStringIds.tags));
        menu.add(0, MENU_DELETE, 0, StringResolver.resolve(this, SysInfoStringIds.delete_file));
        menu.add(0, MENU_ARCHIVE, 0, StringResolver.resolve(this, SysInfoStringIds.archive));
        menu.add(0, MENU_SETTINGS, 0, StringResolver.resolve(this, SysInfoStringIds.preference));
        menu.add(0, MENU_REFRESH, 0, StringResolver.resolve(this, SysInfoStringIds.refresh));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == MENU_TAG_FILTER) {
            showTagFilter();
        } else if (id == MENU_SETTINGS) {
            openSettings();
        } else if (id == MENU_REFRESH) {
            // Refresh repeats the current view, folders and tag.
            reload(mode, pendingArchives, currentTag);
        } else if (id == MENU_TAGS || id == MENU_DELETE || id == MENU_ARCHIVE) {
            // The selection is read fresh for each action; an empty one gives the same toast for
            // tagging, deleting and archiving.
            ArrayList items = ((AppListAdapter) getListAdapter()).getSelectedApps();
            String archivePath = prefs().getString("archive_path", null);
            if (items.isEmpty()) {
                AppUtils.showToast(this, SysInfoStringIds.no_apk_selected);
            } else if (id == MENU_TAGS) {
                showTags(items);
            } else if (id == MENU_DELETE) {
                confirm(SysInfoStringIds.delete_file_warn, new DeleteTask(this, items));
            } else if (TextUtils.isEmpty(archivePath)) {
                AppUtils.showToast(this, SysInfoStringIds.no_archive_path);
            } else {
                // SysInfoOwner is the yes listener for archiving the selected items to
                // archivePath.
                confirm(SysInfoStringIds.archive_warning,
                        new SysInfoOwner(this, archivePath, items));
            }
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    /**
     * No listener on "no": that button only closes the dialog.
     */
    private void confirm(int textId, DialogInterface.OnClickListener yesListener) {
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this, SysInfoStringIds.warning))
                .setMessage(StringResolver.resolve(this, textId))
                .setPositiveButton(android.R.string.yes, yesListener)
                .setNegativeButton(android.R.string.no, null).create().show();
    }

    /**
     * Checks each custom tag that holds all the chosen archives; OK adds the archives to the
     * newly checked tags and takes them out of the unchecked ones.
     */
    private void showTags(List items) {
        SharedPreferences pref = prefs();
        List<String> tags = AppUtils.parseTags(pref.getString("custom_tags", null));
        // With no custom tags saved there is nothing to offer, so only a toast shows.
        if (tags == null) {
            AppUtils.showToast(this, SysInfoStringIds.no_cust_tags);
            return;
        }
        List<String> packages = new ArrayList<String>();
        for (Object o : items) {
            packages.add(((AppItem) o).packageName);
        }
        // checked[i] belongs to tags.get(i), which is the order the dialog lists.
        boolean[] checked = AppUtils.tagsHoldingAll(pref, tags, packages);
        Set<String> included = new HashSet<String>();
        // Both sets are handed to the toggle listener and to RestoreConfirmListener, which
        // receives them when OK is pressed.
        Set<String> excluded = new HashSet<String>();
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this, SysInfoStringIds.tags))
                .setMultiChoiceItems(tags.toArray(new String[tags.size()]), checked,
                        new MultiChoiceListener2(null, tags, included, excluded))
                .setPositiveButton(android.R.string.ok,
                        new RestoreConfirmListener(this, tags, included, items, excluded))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * The built-in views and the custom tags that tag_visibility shows.
     */
    private void showTagFilter() {
        SharedPreferences pref = prefs();
        // A mutable copy, since the custom tags are appended and the list is then trimmed by
        // visibility.
        filterItems = new ArrayList<String>(Arrays.asList(filterNames(this)));
        List<String> tags = AppUtils.parseTags(pref.getString("custom_tags", null));
        if (tags != null) {
            filterItems.addAll(tags);
        }
        List<String> visible = AppUtils.parseTags(pref.getString("tag_visibility", null));
        if (visible != null) {
            // retainAll keeps the existing order and drops any name missing from tag_visibility;
            // with no visibility saved, every entry stays.
            filterItems.retainAll(visible);
        }
        AppUtils.createDialog(this).setTitle(StringResolver.resolve(this,
                SysInfoStringIds.tag_filter))
                .setItems(filterItems.toArray(new String[filterItems.size()]), this).create()
                .show();
    }

    /**
     * A choice of the tag filter dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes filterItems as it was shown, after the visibility trim.
        String name = filterItems.get(which);
        // A built-in label maps to its view through FILTER_MODES; any other name is a custom tag
        // and opens view 7, and a custom tag named like a built-in view opens the built-in view.
        int index = Arrays.asList(filterNames(this)).indexOf(name);
        if (index >= 0) {
            reload(FILTER_MODES[index], pendingArchives, null);
        } else {
            reload(7, pendingArchives, name);
        }
    }

    /**
     * Opens the settings with the current preferences as extras; onActivityResult saves them.
     */
    private void openSettings() {
        SharedPreferences pref = prefs();
        Intent intent = new Intent(this, RestoreAppActivity$RestoreAppSettings.class);
        intent.putExtra("search_sub_dir", AppUtils.getBooleanPref(pref, "search_sub_dir"));
        for (String key : TEXT_KEYS) {
            // Text preferences go out as they are, null included, and come back the same way.
            intent.putExtra(key, pref.getString(key, null));
        }
        for (String key : SORT_KEYS) {
            // Missing sort preferences go out as 1 for directions and 0 for types.
            intent.putExtra(key, pref.getInt(key, key.endsWith("direction") ? 1 : 0));
        }
        startActivityForResult(intent, REQUEST_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result of an install, whatever its code, moves the restore on to the next APK.
        if (requestCode == REQUEST_INSTALL) {
            // the installer is done with one APK: on to the next
            if (restoreTask != null) {
                restoreTask.next();
            }
        } else if (requestCode == REQUEST_SETTINGS && resultCode == RESULT_OK && data != null) {
            // Reached only for a settings result with RESULT_OK and data.
            SharedPreferences.Editor editor = prefs().edit();
            editor.putBoolean("search_sub_dir", data.getBooleanExtra("search_sub_dir", true));
            for (String key : TEXT_KEYS) {
                String value = data.getStringExtra(key);
                if (value == null) {
                    // A null from the settings removes the key, so later reads get the default
                    // again.
                    editor.remove(key);
                } else {
                    editor.putString(key, value);
                }
            }
            for (String key : SORT_KEYS) {
                editor.putInt(key, data.getIntExtra(key, key.endsWith("direction") ? 1 : 0));
            }
            // a removed tag takes its package set with it
            ArrayList<String> removed = data.getStringArrayListExtra("removed_tags");
            if (removed != null) {
                // Each removed tag's package set is stored under the tag's own name, so removing
                // that key deletes the set.
                for (String tag : removed) {
                    editor.remove(tag);
                }
            }
            // Committed before reloading, so reload reads the new custom_tags and tag sets.
            editor.commit();
            // A view of a removed tag falls back to view 0; otherwise the same view reloads with
            // the new settings.
            if (mode == 7 && removed != null && removed.contains(currentTag)) {
                reload(0, pendingArchives, null);
            } else {
                reload(mode, pendingArchives, currentTag);
            }
        }
    }
}
