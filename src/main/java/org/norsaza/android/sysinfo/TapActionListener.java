/*
 * When an item in the tap-action dialog is chosen, its index is stored in the settings intent, the
 * dialog is closed and the summary is updated.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stores the chosen default tap action in the settings intent.
 */
final class TapActionListener implements DialogInterface.OnClickListener {

    final ApplicationManager$AppSettings settings;

    final Intent intent;

    TapActionListener(ApplicationManager$AppSettings settings, Intent intent) {
        this.settings = settings;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the chosen item in the dialog's list.
        intent.putExtra("default_tap_action", which);
        dialog.dismiss();
        // Runs after putExtra so the summary can reflect the new choice.
        settings.updateTapActionSummary();
    }
}
