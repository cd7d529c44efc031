/*
 * Fills in each application's code and data sizes on a background thread by querying them in
 * batches of 32. The apps come from a snapshot of the model. Each batch shares one
 * PackageSizeObserver and one CountDownLatch sized to that batch, and the thread blocks on the
 * latch before it posts message 204 to the handler. After the last batch it reads the primary and
 * secondary sort settings, and if either uses a size order it reloads the model's sort order and
 * posts 204 with arg1 set to 1. Setting the volatile cancelled flag stops the thread before its
 * next size query.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * A worker thread to update/load the applications' (code, data) sizes.
 */
final class SizeUpdaterThread extends Thread {

    private static final int SIZE_UPDATE_BATCH_SIZE = 32;

    private ApplicationManager manager;

    private ApplicationList model;

    private Handler handler;

    volatile boolean cancelled;

    SizeUpdaterThread(ApplicationManager mgr, ApplicationList mod, Handler handler) {
        super("SizeUpdater");
        this.manager = mgr;
        this.model = mod;
        this.handler = handler;
    }

    @Override
    public final void run() {
        PackageManager pm = manager.getPackageManager();

        ArrayList<AppEntry> entries = model.snapshot();
        int count = entries.size();
        // This is the number of batches, rounded up: 70 apps give 70 / 32 = 2, and since 2 * 32 =
        // 64 < 70, n becomes 3.
        int n = count / SIZE_UPDATE_BATCH_SIZE;
        if (n * SIZE_UPDATE_BATCH_SIZE < count) {
            n++;
        }
        for (int j = 0; j < n; j++) {
            // Only the last batch can be short. With 70 apps, batch j = 2 gets 70 - 64 = 6 entries
            // instead of 32.
            int batchLen = (j + 1) * SIZE_UPDATE_BATCH_SIZE > count ? (count - j
                    * SIZE_UPDATE_BATCH_SIZE) : SIZE_UPDATE_BATCH_SIZE;
            // The latch starts at exactly the number of queries in this batch, so await below
            // returns only once that many countdowns have happened through the observer.
            CountDownLatch latch = new CountDownLatch(batchLen);
            PackageSizeObserver observer = new PackageSizeObserver(latch, manager, model);
            for (int i = 0; i < batchLen; i++) {
                // A cancel seen partway through a batch returns at once, without waiting for
                // queries already issued and without sending any message.
                if (cancelled) {
                    return;
                }
                ApplicationInfo pkgInfo = entries.get(j * SIZE_UPDATE_BATCH_SIZE + i).info;
                // A missing ApplicationInfo ends the whole run, including the later batches, not
                // just this entry.
                if (pkgInfo == null) {
                    return;
                }
                observer.queryPackageSize(pkgInfo.packageName, pm);
            }
            try {
                latch.await();
                // re-sort only once, after the last batch
                if (j == n - 1) {
                    // The sort settings are read only after the final batch, when every size has
                    // been queried.
                    int sortOrder = ApplicationManager.readSortSetting(manager,
                            "ApplicationManager", "sort_order_type",
                            0, manager.sortPrefsName, manager.sortDefault);
                    int secondarySortOrder = ApplicationManager.readSortSetting(manager,
                            "ApplicationManager",
                            "secondary_sort_order_type", 0,
                            manager.sortPrefsName, manager.sortDefault);
                    // The code treats sort values 1 through 4, as either the primary or the
                    // secondary order, as orders that depend on size.
                    boolean sizeSort = sortOrder == 1 || sortOrder == 2 || sortOrder == 3
                            || sortOrder == 4 || secondarySortOrder == 1 || secondarySortOrder == 2
                            || secondarySortOrder == 3 || secondarySortOrder == 4;
                    if (sizeSort) {
                        // re-sort data only if the sort order could be affected
                        model.loadSortOrder(manager, manager.sortPrefsName, manager.sortDefault);
                        // arg1 = 1 marks that the model was re-sorted. The return keeps the plain
                        // 204 message below from also being sent for this batch.
                        handler.sendMessage(handler.obtainMessage(204, 1, 0));
                        return;
                    }
                }
                handler.sendMessage(handler.obtainMessage(204, 0, 0));
            } catch (InterruptedException e) {
                // An interrupt only skips this batch's message. The loop then moves on to the next
                // batch.
                Log.e(ApplicationManager.class.getName(), e.getLocalizedMessage(), e);
            }
        }
    }
}
