/*
 * Handles the restore button. It gathers the apps selected in the activity's list adapter and
 * shows a toast when none are selected. Otherwise it asks for confirmation in a yes/no dialog
 * whose yes button hands the selection to RestoreApkConfirmListener.
 */
package org.norsaza.android.sysinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.ArrayList;

/**
 * Listener for restore button
 */
final class RestoreClickListener implements View.OnClickListener {

    final RestoreAppActivity activity;

    RestoreClickListener(final RestoreAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        // collect selected APKs to restore
        final AppListAdapter adapter = (AppListAdapter) activity
                .getListAdapter();

        // The adapter is cast to AppListAdapter, so the activity must use that adapter type.
        final ArrayList selectedApks = adapter.getSelectedApps();

        if (selectedApks.size() == 0) {
            AppUtils.showToast(activity, SysInfoStringIds.no_apk_selected);
        } else {
            // show warning first
            final DialogInterface.OnClickListener yesListener = new RestoreApkConfirmListener(
                    activity, selectedApks);

            final AlertDialog.Builder dlg = new AlertDialog.Builder(activity);

            // The warning text gets the selection count as its argument. The no button has no
            // listener, so it only closes the dialog.
            dlg
                    .setTitle(
                            StringResolver.resolve(activity,
                                    SysInfoStringIds.warning))
                    .setMessage(
                            StringResolver.resolve(activity,
                                    SysInfoStringIds.restore_warn, new Object[]{Integer
                                            .valueOf(selectedApks.size())}))
                    .setPositiveButton(android.R.string.yes, yesListener)
                    .setNegativeButton(android.R.string.no, null).create()
                    .show();
        }
    }
}
