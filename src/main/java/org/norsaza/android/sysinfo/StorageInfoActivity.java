/*
 * Builds one list row per storage area from StatFs figures, and adds a last row for the package
 * that answers the manage-storage action, if there is one. onCreate finds that package and its
 * label, hands both to StorageListAdapter and fills the list. After a launch from that row,
 * onResume fills the list again, because pendingLaunch is set.
 */
package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;

/**
 * Storage details, with a "more info" button that launches a package.
 */
public final class StorageInfoActivity extends ListActivity {

    // StorageManager.ACTION_MANAGE_STORAGE: the app that offers it gets the button.
    private static final String MANAGE_STORAGE = "android.os.storage.action.MANAGE_STORAGE";

    // Set when a package launch was requested from the list.
    boolean pendingLaunch;

    private StorageListAdapter adapter;

    private String storagePackage;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = getPackageManager();
        // Returns null when no installed activity handles the action, so there is no package row.
        ResolveInfo info = pm.resolveActivity(new Intent(MANAGE_STORAGE), 0);
        String label = null;
        if (info != null && info.activityInfo != null) {
            storagePackage = info.activityInfo.packageName;
            CharSequence text = info.loadLabel(pm);
            // An empty label is passed as null.
            label = TextUtils.isEmpty(text) ? null : text.toString();
        }
        adapter = new StorageListAdapter(this, this, LayoutIds.info_row, storagePackage,
                getListView(), label);
        fill();
        setListAdapter(adapter);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Back from the launched package: space may have been freed.
        if (pendingLaunch) {
            pendingLaunch = false;
            // Cleared before the refill, so the next resume without a launch keeps the list as it
            // is.
            fill();
        }
    }

    private void fill() {
        // With change notices off, clearing the list and adding each row does not redraw it each
        // time. The single notifyDataSetChanged at the end does that.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        addArea(SysInfoStringIds.system_storage, Environment.getRootDirectory());
        addArea(SysInfoStringIds.internal_storage, Environment.getDataDirectory());
        addArea(SysInfoStringIds.cache_storage, Environment.getDownloadCacheDirectory());
        // External storage is listed only while it is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            addArea(SysInfoStringIds.sd_storage, Environment.getExternalStorageDirectory());
        }
        if (storagePackage != null) {
            // Holds the package name with no text; the adapter already has the package and its
            // label.
            adapter.add(new String[] { storagePackage, null });
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * One row of total, used and available sizes; an area without blocks has none.
     */
    @SuppressWarnings("deprecation")
    private void addArea(int title, File dir) {
        long block, total, free, avail;
        try {
            StatFs fs = new StatFs(dir.getPath());
            // block is a long, so each product is computed in long. For example, 4096 × 3,000,000
            // blocks gives 12,288,000,000 bytes, which would overflow an int.
            block = fs.getBlockSize();
            total = block * fs.getBlockCount();
            // Free blocks include reserved ones, so used = total − free. Avail counts only the
            // blocks open to apps, and can be smaller than free.
            free = block * fs.getFreeBlocks();
            avail = block * fs.getAvailableBlocks();
        } catch (IllegalArgumentException e) {
            // A path StatFs cannot read gives no row.
            return;
        }
        if (total > 0) {
            adapter.add(new String[] { StringResolver.resolve(this, title),
                    size(SysInfoStringIds.total, total) + "\n"
                            + size(SysInfoStringIds.used, total - free) + "\n"
                            + size(SysInfoStringIds.avail, avail) });
        }
    }

    private String size(int name, long bytes) {
        return StringResolver.resolve(this, name) + ": " + AppUtils.formatSize(this, bytes);
    }
}
