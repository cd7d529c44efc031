/*
 * Dialog click handler that writes the picked position into the settings intent under key, closes
 * the dialog, then asks the settings screen to refresh that key's summary.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Stores the chosen sort type in the settings intent under key.
 */
final class SortTypeListener implements DialogInterface.OnClickListener {

    final ApplicationManager$AppSettings settings;

    final Intent intent;

    final String key;

    SortTypeListener(ApplicationManager$AppSettings settings, Intent intent, String key) {
        this.settings = settings;
        this.intent = intent;
        this.key = key;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the row position in the dialog, so the stored sort type is that index.
        intent.putExtra(key, which);
        dialog.dismiss();
        // Runs after putExtra, so the summary reads the new value.
        settings.updateSortTypeSummary(key);
    }
}
