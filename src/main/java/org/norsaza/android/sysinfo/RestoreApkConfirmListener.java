/*
 * On the positive button of the restore warning, builds a RestoreTask for apks and stores it in
 * activity.restoreTask, where onActivityResult calls next() after each install, then starts it
 * with next().
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

import java.util.List;

/**
 * Starts restoring the selected APKs once the restore warning is confirmed.
 */
final class RestoreApkConfirmListener implements DialogInterface.OnClickListener {

    final RestoreAppActivity activity;

    final List apks;

    RestoreApkConfirmListener(RestoreAppActivity activity, List apks) {
        this.activity = activity;
        this.apks = apks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RestoreTask task = new RestoreTask(activity, apks);
        activity.restoreTask = task;
        task.next();
    }
}
