package org.norsaza.android.sysinfo;

import android.app.ExpandableListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

/**
 * Grouped device properties; the selected items can be copied or sent.
 */
public final class PropertiesViewer extends ExpandableListActivity {

    ProgressDialog progressDialog;

    // Nothing is posted to handler while paused.
    boolean paused;

    Handler handler;

    /**
     * Drops the cached properties.
     */
    static void clearCache(Context context) {
    }
}
