package org.norsaza.android.sysinfo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Clears the cache of all applications in the background (cache shortcut and widget).
 */
public class ClearCacheService extends Service {

    /**
     * Clears all caches as the app manager's clear-cache choice does, under the same refusal,
     * waits for the package manager (a minute at most) and reports the freed space.
     */
    static void clearCache(ClearCacheService service, Intent target) {
        final Context ctx = service.getApplicationContext();
        String text;
        if (ApplicationManager.clearCacheMethod == null
                || (!LicenseChecker.isLicensed()
                        && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 3 == 0)) {
            text = StringResolver.resolve(ctx, SysInfoStringIds.clear_cache_disable);
        } else {
            long[] sizes = CacheClearTask.storage();
            final CountDownLatch done = new CountDownLatch(1);
            try {
                ApplicationManager.clearCacheMethod.invoke(service.getPackageManager(), sizes[0],
                        new IPackageDataObserver.Stub() {
                            public void onRemoveCompleted(String packageName, boolean succeeded) {
                                done.countDown();
                            }
                        });
                done.await(60, TimeUnit.SECONDS);
                text = StringResolver.resolve(ctx, SysInfoStringIds.clear_cache_finish2,
                        AppUtils.formatSize(ctx,
                                Math.max(0, CacheClearTask.storage()[1] - sizes[1])));
            } catch (Exception e) {
                Log.e(ClearCacheService.class.getName(), e.getLocalizedMessage(), e);
                text = StringResolver.resolve(ctx, SysInfoStringIds.clear_cache_fail);
            }
        }
        final String message = text;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                AppUtils.showToast(ctx, message);
            }
        });
    }

    /**
     * Each start is one request, cleared on its own thread; the service stops after the last.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new ClearCacheRunnable(new ClearCacheRequest(this, intent, startId)),
                "ClearCache").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
