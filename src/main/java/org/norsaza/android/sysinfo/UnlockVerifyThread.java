package org.norsaza.android.sysinfo;

import android.net.Uri;

/**
 * Verifies the unlock that started UnlockActivity: the name and key are the "name" and "key"
 * query parameters of its link.
 */
final class UnlockVerifyThread extends Thread {

    final UnlockActivity activity;

    private final Uri link;

    UnlockVerifyThread(UnlockActivity activity, String threadName) {
        super(threadName);
        this.activity = activity;
        this.link = activity.getIntent().getData();
    }

    @Override
    public final void run() {
        activity.mHandler.sendEmptyMessage(UnlockHandler.VERIFYING);
        final int result;
        if (link == null || !link.isHierarchical()) {
            result = SysInfoStringIds.unlock_link_error;
        } else {
            result = LicenseChecker.verify(activity, link.getQueryParameter("name"),
                    link.getQueryParameter("key"));
        }
        activity.mHandler.sendEmptyMessage(result);
    }
}
