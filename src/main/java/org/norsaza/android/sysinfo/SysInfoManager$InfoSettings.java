package org.norsaza.android.sysinfo;

import android.os.Handler;
import android.preference.PreferenceActivity;

/**
 * Info preference settings; edits go into the launching intent.
 */
public class SysInfoManager$InfoSettings extends PreferenceActivity {

    // Receives InfoLoader's messages: 201 info map, 5 error text, 2 done.
    Handler handler;

    final void applySettings() {
    }

    final void commit() {
    }

    final void select(String key, String[] values) {
    }

    /**
     * Label of the widget at idx, or null.
     */
    static String labelFor(int idx) {
        return null;
    }

    /**
     * Component class of the widget at idx, or null.
     */
    static Class<?> classFor(int idx) {
        return null;
    }
}
