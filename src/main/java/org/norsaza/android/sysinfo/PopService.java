package org.norsaza.android.sysinfo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;

/**
 * Floating monitor started by a notification's pop button; extra "target" 1 cpu, 2 memory,
 * 4 network.
 */
public final class PopService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Shows a monitor's icon, texts and usage bars in the pop view.
     */
    static void show(View view, int icon, String title, String subtitle, int textColor,
            UsageBar[] monitors, int[] values, int barColor) {
    }
}
