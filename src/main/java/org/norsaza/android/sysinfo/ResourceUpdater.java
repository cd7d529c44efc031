/*
 * Walks a snapshot of the application entries and reads each one's label from the PackageManager
 * and the modified time of its sourceDir. It writes these onto the live entry found by package
 * name, holding the sorter's lock while writing. Afterwards it reads the saved primary and
 * secondary sort keys. If either is name (0) or modified time (5), the two values just changed, it
 * reloads the sort order and posts 205 with arg1 1; otherwise it posts 205 with arg1 0.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.format.DateUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 后台更新应用名称和修改时间，必要时重新排序
 */
final class ResourceUpdater extends Thread {
    private ApplicationManager manager;
    private ApplicationList entrySorter;
    private Handler handler;
    /**
     * Volatile, so a value set from another thread is seen here; once it is true, the next pass of
     * the loop returns.
     */
    volatile boolean running;

    ResourceUpdater(ApplicationManager manager, ApplicationList entrySorter, Handler handler) {
        super("ResourceUpdater");
        this.manager = manager;
        this.entrySorter = entrySorter;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PackageManager packageManager = this.manager.getPackageManager();
        // Iterating a snapshot lets the live list change while labels load; the results go to
        // entries looked up by package name.
        ArrayList entries = this.entrySorter.snapshot();
        int size = entries.size();

        for (int i = 0; i < size; ++i) {
            // Returning here skips re-sorting and sends no 205 message.
            if (this.running) {
//                标志被置位时中止更新
                return;
            }

            ApplicationInfo info = ((AppEntry) entries.get(i)).info;
            // A null info ends the whole run, not just this entry, again without a 205 message.
            if (info == null) {
                return;
            }

            CharSequence label = packageManager.getApplicationLabel(info);
            long lastModified = 0L;
            String formattedDate = null;
            // Without a sourceDir the entry gets lastModified 0 and a null date string.
            if (info.sourceDir != null) {
                lastModified = (new File(info.sourceDir)).lastModified();
//                把安装包的修改时间格式化为字符串
                formattedDate = DateUtils.formatDateTime(this.manager, lastModified,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR
                                | DateUtils.FORMAT_SHOW_TIME);
            }
//      按包名取出对应条目，更新其属性
            AppEntry entry = (AppEntry) this.entrySorter.itemsByPackage.get(info.packageName);
            // An entry that is no longer in the map is skipped.
            if (entry != null) {
                // The three fields are written under the sorter's lock, so code synchronized on it
                // never sees a half-updated entry.
                synchronized (this.entrySorter) {
                    entry.label = label;
                    entry.lastModified = lastModified;
                    entry.formattedDate = formattedDate;
                }
            }
        }

        int sortOrder = ApplicationManager.readSortSetting(this.manager, "ApplicationManager", "sort_order_type", 0, this.manager.sortPrefsName, this.manager.sortDefault);
        int secondarySortOrder = ApplicationManager.readSortSetting(this.manager, "ApplicationManager", "secondary_sort_order_type", 0, this.manager.sortPrefsName, this.manager.sortDefault);
        if (sortOrder == 0 || secondarySortOrder == 0 || sortOrder == 5 || secondarySortOrder == 5) {
//      按名称或修改时间排序时，更新后需要重新排序
            this.entrySorter.loadSortOrder(this.manager, this.manager.sortPrefsName, this.manager.sortDefault);
            // arg1 1 tells the handler that the order was reloaded; 0 means only the field values
            // changed.
            this.handler.sendMessage(this.handler.obtainMessage(205, 1, 0));
        } else {
            this.handler.sendMessage(this.handler.obtainMessage(205, 0, 0));
        }
    }
}
