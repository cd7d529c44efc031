/*
 * Stores a sort direction from a choice dialog into the config intent under the given key, closes
 * the dialog, and updates that key's summary.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

final class SettingChoiceListener implements
        DialogInterface.OnClickListener
{
    private final ApplicationManager$AppSettings settings;

    private final Intent intent;

    private final String key;

    SettingChoiceListener( ApplicationManager$AppSettings appSettings,
            Intent configIntent, String key )
    {
        this.settings = appSettings;
        this.intent = configIntent;
        this.key = key;
    }

    public void onClick( DialogInterface dialog, int which )
    {
        // Choice 0 stores 1 and any other choice stores -1; for example, picking the second item
        // (which 1) stores -1.
        this.intent.putExtra( this.key, which == 0 ? 1 : -1 );
        dialog.dismiss();
        this.settings.updateSortDirectionSummary( this.key );
    }
}
