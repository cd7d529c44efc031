package org.norsaza.android.sysinfo;

import android.app.Service;
import android.view.View;

/**
 * Long click on a monitor's background: its updates stop, and the service that shows it (the
 * pop) stops, which takes the view away.
 */
final class PeriodicLongClickListener implements View.OnLongClickListener {

    final PeriodicUpdater updater;

    PeriodicLongClickListener(PeriodicUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final boolean onLongClick(View v) {
        updater.stop();
        if (updater.context instanceof Service) {
            ((Service) updater.context).stopSelf();
        }
        return true;
    }
}
