package org.norsaza.android.sysinfo;

import android.preference.PreferenceActivity;

/**
 * Process preference settings; edits go into the launching intent.
 */
public class ProcessManager$ProcessSettings extends PreferenceActivity implements Committable {

    @Override
    public final void commit() {
    }

    final void saveSetting(String key, int index, int value) {
    }
}
