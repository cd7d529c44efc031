package org.norsaza.android.sysinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Restores the selected APKs one after another until done or cancelled: each goes to the system
 * installer, and the next one follows when the installer returns.
 */
final class RestoreTask {

    /** Set from the UI thread to stop the restore. */
    volatile boolean cancelled;

    final RestoreAppActivity activity;

    /** The AppItem archives to restore. */
    final List apks;

    private int index;

    private final ProgressDialog progress;

    RestoreTask(RestoreAppActivity activity, List apks) {
        this.activity = activity;
        this.apks = apks;
        progress = activity.showProgress(SysInfoStringIds.restore, apks.size());
        progress.setCancelable(true);
        progress.setOnCancelListener(new RestoreCancelListener(this, activity));
    }

    /**
     * Hands the next APK to the installer, or ends the restore.
     */
    void next() {
        if (cancelled || index >= apks.size()) {
            AppUtils.dismissDialog(progress);
            if (activity.restoreTask == this) {
                activity.restoreTask = null;
            }
            return;
        }
        File file = ((AppItem) apks.get(index++)).file;
        progress.setProgress(index);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, RestoreAppActivity.REQUEST_INSTALL);
    }
}
