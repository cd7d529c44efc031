package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/**
 * Listener for setting button click on title bar
 */
final class MenuClickListener implements View.OnClickListener {

    final QSystemInfo info;

    MenuClickListener(final QSystemInfo info) {
        this.info = info;
    }

    @Override
    public final void onClick(View v) {
        final Activity ctx = this.info.getCurrentActivity();

        if (ctx != null) {
            // Where a dialog is wanted a SettingsDialog opens; otherwise the options menu opens
            // with the normal screen size.
            if (SettingsDialog.shouldUseDialog(ctx)) {
                final SettingsDialog dlg = new SettingsDialog(ctx);

                dlg.setOwnerActivity(ctx);

                dlg.show();
            } else {
                // The normal size holds only while openOptionsMenu runs. The saved size is put
                // back right after it.
                final Configuration cfg = this.info.getResources()
                        .getConfiguration();

                // get current screen size
                final int sz = AppUtils.getScreenSize(cfg);

                // temporarily override screen size
                AppUtils.setScreenSize(cfg, Configuration.SCREENLAYOUT_SIZE_NORMAL);

                // open the real menu
                this.info.getCurrentActivity().openOptionsMenu();

                // restore
                AppUtils.setScreenSize(cfg, sz);
            }
        }
    }
}
