/*
 * Saves the tab picked in a dialog as the default_tab extra, then dismisses the dialog and commits
 * the settings.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for setting default info tab
 */
final class DefaultTabListener implements DialogInterface.OnClickListener {

    final SysInfoManager$InfoSettings settings;

    final Intent intent;

    DefaultTabListener(final SysInfoManager$InfoSettings settings,
            final Intent intent) {
        this.settings = settings;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // which is stored unchanged, so the item's position in the dialog list becomes the saved
        // tab index.
        this.intent.putExtra("default_tab", which);
        dialog.dismiss();
        this.settings.commit();
    }
}
