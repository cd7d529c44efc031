package org.norsaza.android.sysinfo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Clears the cache of all applications in the background (cache shortcut and widget).
 */
public class ClearCacheService extends Service {

    static void clearCache(ClearCacheService service, Intent target) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
