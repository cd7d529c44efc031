/*
 * A dialog click handler puts the package at the clicked position under "res_pack" in a shared
 * intent, closes the dialog, and then has the settings screen commit.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Puts the chosen resource pack (null: the app's own strings) into the settings intent.
 */
final class PackChoiceListener implements DialogInterface.OnClickListener {

    final SysInfoManager$InfoSettings settings;

    final Intent intent;

    final String[] packages;

    PackChoiceListener(SysInfoManager$InfoSettings settings, Intent intent, String[] packages) {
        this.settings = settings;
        this.intent = intent;
        this.packages = packages;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which index reads packages directly, so that array must line up with the dialog's
        // items.
        intent.putExtra("res_pack", packages[which]);
        dialog.dismiss();
        settings.commit();
    }
}
