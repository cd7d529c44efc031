package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.content.Intent;

/**
 * Carries out a shortcut's intent: "tp" 1 info, 2 task, 3 cache, 4 history; "tk" the package.
 */
public final class WidgetAdapterService {

    private WidgetAdapterService() {
    }

    static void handleIntent(Activity activity, Intent intent) {
    }
}
