/*
 * Stops a running restore when its dialog is cancelled, by flagging the activity's current task
 * and dropping the activity's reference to it.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

/**
 * Listener to cancel the running restore
 */
final class RestoreCancelListener implements DialogInterface.OnCancelListener {

    final RestoreTask owner;

    final RestoreAppActivity activity;

    RestoreCancelListener(RestoreTask owner, RestoreAppActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The null check makes a repeated cancel do nothing. The task is taken from the activity,
        // not from the owner field.
        if (this.activity.restoreTask != null) {
            this.activity.restoreTask.cancelled = true;
            this.activity.restoreTask = null;
        }
    }
}
