package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holder for a preference editor and its target preferences
 */
final class PrefsEditor {

    /**
     * changed starts false, and the other fields stay null until a caller assigns them.
     */
    SharedPreferences.Editor editor;

    Context context;

    String name;

    boolean changed;
}
