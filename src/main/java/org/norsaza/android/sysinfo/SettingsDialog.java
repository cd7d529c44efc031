package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.Dialog;

/**
 * Settings shown over the current tab in place of the options menu.
 */
final class SettingsDialog extends Dialog {

    SettingsDialog(Activity activity) {
        super(activity);
    }

    static boolean shouldUseDialog(Activity activity) {
        return false;
    }
}
