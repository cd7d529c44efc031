package org.norsaza.android.sysinfo;

import android.os.Handler;

/**
 * Receives UnlockVerifyThread's results for UnlockActivity.
 */
final class UnlockHandler extends Handler {

    final UnlockActivity activity;

    UnlockHandler(UnlockActivity activity) {
        this.activity = activity;
    }
}
