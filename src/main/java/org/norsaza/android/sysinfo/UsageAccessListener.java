/*
 * Opens the system usage access settings screen when the dialog button is clicked, with the
 * manager as the context.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for usage access
 */
final class UsageAccessListener implements DialogInterface.OnClickListener {

    final ApplicationManager manager;

    UsageAccessListener(final ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(final DialogInterface dlg, final int which) {
        // The action string matches the platform's Settings.ACTION_USAGE_ACCESS_SETTINGS value.
        AppUtils.startIntent(this.manager, new Intent(
                "android.settings.USAGE_ACCESS_SETTINGS"), false);
    }
}
