/*
 * Records the picked filter in the intent, closes the choice dialog and refreshes the filter
 * summary.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stores the chosen app filter type in the settings intent.
 */
final class FilterChoiceListener implements DialogInterface.OnClickListener {

    final ApplicationManager$AppSettings settings;

    final Intent intent;

    FilterChoiceListener(ApplicationManager$AppSettings settings, Intent intent) {
        this.settings = settings;
        this.intent = intent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the index of the tapped item; it is stored before the summary refresh runs.
        intent.putExtra("filter_app_type", which);
        dialog.dismiss();
        settings.updateFilterSummary();
    }
}
