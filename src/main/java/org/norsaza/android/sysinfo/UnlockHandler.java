package org.norsaza.android.sysinfo;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives UnlockVerifyThread's results for UnlockActivity: VERIFYING shows the progress, any
 * other message is the string id of the outcome, shown before the activity finishes.
 */
final class UnlockHandler extends Handler {

    static final int VERIFYING = 0;

    final UnlockActivity activity;

    UnlockHandler(UnlockActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == VERIFYING) {
            if (!activity.isFinishing()) {
                activity.progressDialog = ProgressDialog.show(activity, null,
                        StringResolver.resolve(activity, SysInfoStringIds.verifying), true);
            }
            return;
        }
        AppUtils.dismissDialog(activity.progressDialog);
        activity.progressDialog = null;
        AppUtils.showToast(activity, msg.what);
        activity.finish();
    }
}
