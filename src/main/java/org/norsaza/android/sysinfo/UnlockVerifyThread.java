package org.norsaza.android.sysinfo;

/**
 * Verifies the unlock that started UnlockActivity.
 */
final class UnlockVerifyThread extends Thread {

    final UnlockActivity activity;

    UnlockVerifyThread(UnlockActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
    }
}
