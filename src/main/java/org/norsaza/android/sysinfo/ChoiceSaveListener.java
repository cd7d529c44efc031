/*
 * Stores the index picked in a choice dialog as an int extra under the given key. It then
 * dismisses the dialog and tells the settings screen which key and values were chosen.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * A listener to save input choice
 */
final class ChoiceSaveListener implements DialogInterface.OnClickListener {

    final SysInfoManager$InfoSettings settings;

    final Intent intent;

    final String key;

    final String[] values;

    ChoiceSaveListener(final SysInfoManager$InfoSettings settings,
            final Intent intent, final String key, final String[] values) {
        this.settings = settings;
        this.intent = intent;
        this.key = key;
        this.values = values;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // first item maps to 4, the rest shift down by one
        final int value = which == 0 ? 4 : (which - 1);

        // For example, which 0 stores 4, which 1 stores 0 and which 4 stores 3.
        this.intent.putExtra(this.key, value);

        dialog.dismiss();

        // select runs after the dialog closes, with the extra already on the intent.
        this.settings.select(this.key, this.values);
    }
}
