package org.norsaza.android.sysinfo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Ends background tasks; started from the memory notification.
 */
public final class EndTaskService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
