package org.norsaza.android.sysinfo;

import android.view.View;

/**
 * Long click on a monitor's background.
 */
final class PeriodicLongClickListener implements View.OnLongClickListener {

    final PeriodicUpdater updater;

    PeriodicLongClickListener(PeriodicUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final boolean onLongClick(View v) {
        return false;
    }
}
