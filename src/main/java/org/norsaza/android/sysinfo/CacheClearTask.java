package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

/**
 * Clears all application caches once the warning dialog is confirmed.
 */
final class CacheClearTask implements DialogInterface.OnClickListener {

    /**
     * Told the requested sizes when the cache clearing ends.
     */
    interface Callback {

        void onCleared(long[] sizes);
    }

    final ApplicationManager manager;

    Callback callback;

    CacheClearTask(final ApplicationManager manager) {
        this.manager = manager;
        // A single pass ends here in the size refresh; CacheRemovedObserver's second pass calls
        // the manager itself.
        this.callback = new Callback() {
            public void onCleared(long[] sizes) {
                manager.updateSizes(sizes);
            }
        };
    }

    /**
     * Size and free space of the data partition, in bytes.
     */
    static long[] storage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long block = stat.getBlockSize();
        return new long[] { block * stat.getBlockCount(), block * stat.getAvailableBlocks() };
    }

    /**
     * Asks the package manager to make the whole data partition free, which deletes every cache;
     * the sizes refresh when it is done.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PackageManager pm = manager.getPackageManager();
        long[] sizes = storage();
        try {
            ApplicationManager.clearCacheMethod.invoke(pm, sizes[0],
                    new CacheClearObserver(this, sizes, pm));
        } catch (Exception e) {
            Log.e(ApplicationManager.class.getName(), e.getLocalizedMessage(), e);
            AppUtils.showToast(manager, SysInfoStringIds.clear_cache_fail);
        }
    }
}
