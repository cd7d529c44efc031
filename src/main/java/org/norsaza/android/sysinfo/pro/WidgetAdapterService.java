package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.content.Intent;

import org.norsaza.android.sysinfo.ClearCacheService;
import org.norsaza.android.sysinfo.ClearHistoryActivity;
import org.norsaza.android.sysinfo.EndTaskService;
import org.norsaza.android.sysinfo.QSystemInfo;

/**
 * Carries out a shortcut's intent: "tp" 1 info, 2 task, 3 cache, 4 history; "tk" the package.
 */
public final class WidgetAdapterService {

    private WidgetAdapterService() {
    }

    static void handleIntent(Activity activity, Intent intent) {
        // Only shortcuts made by this package's picker are carried out.
        if (intent == null || !activity.getPackageName().equals(intent.getStringExtra("tk"))) {
            return;
        }
        switch (intent.getIntExtra("tp", 0)) {
            case 1:
                // The main screen's info tab, as the battery notification opens it.
                activity.startActivity(new Intent(activity, QSystemInfo.class)
                        .putExtra("TargetTab", 1)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case 2:
                activity.startService(new Intent(activity, EndTaskService.class));
                break;
            case 3:
                activity.startService(new Intent(activity, ClearCacheService.class));
                break;
            case 4:
                activity.startActivity(new Intent(activity, ClearHistoryActivity.class));
                break;
        }
    }
}
