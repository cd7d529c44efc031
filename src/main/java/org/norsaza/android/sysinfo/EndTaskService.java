package org.norsaza.android.sysinfo;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.Set;

/**
 * Ends background tasks; started from the memory notification. Every package of the other apps'
 * running processes, but those of the process manager's ignore list, has its background
 * processes killed, then the service stops.
 */
public final class EndTaskService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> processes = am
                .getRunningAppProcesses();
        final Set<String> ignored = AppUtils.getStringSet(
                getSharedPreferences("ProcessManager", MODE_PRIVATE), "ignore_list");
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pkgList == null) {
                    continue;
                }
                for (String pkg : info.pkgList) {
                    if (!getPackageName().equals(pkg) && !ignored.contains(pkg)) {
                        am.killBackgroundProcesses(pkg);
                    }
                }
            }
        }
        stopSelfResult(startId);
    }
}
