package org.norsaza.android.sysinfo;

import android.preference.PreferenceActivity;

/**
 * Restore preference settings
 */
public class RestoreAppActivity$RestoreAppSettings extends PreferenceActivity {

    /**
     * Refreshes the summary of the setting under key after a choice.
     */
    final void applyChoice(String key) {
    }
}
