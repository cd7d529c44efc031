package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

/**
 * Network tab of QSystemInfo: connections and remote address info.
 */
public final class NetStateManager extends Activity {

    // Looked-up info by key.
    final HashMap<String, NetworkInfoEntry> cache = new HashMap<String, NetworkInfoEntry>();

    // Receives 2 (lookup done) and 3 (obj: the NetworkInfoEntry).
    Handler handler;

    /**
     * Looks up the info for the entry's label.
     */
    static NetworkInfoEntry query(NetworkInfoEntry entry) {
        return null;
    }

    static void updateInfo(NetworkInfoEntry info, Context context) {
    }
}
