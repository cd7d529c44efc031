/*
 * Clears each checked history item after the warning's positive button and reports one toast for
 * the whole batch.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

import java.util.List;

/**
 * Set on both buttons of the clear-history warning; only the positive one clears the selection.
 */
final class CleanHistoryConfirmListener implements DialogInterface.OnClickListener {

    final ClearHistoryActivity activity;

    final List selection;

    CleanHistoryConfirmListener(ClearHistoryActivity activity, List selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        boolean ok = true;
        for (Object item : selection) {
            // The non-short-circuit &= still clears every remaining item after a failure; an empty
            // selection leaves ok true and shows the success toast.
            ok &= activity.clear((CheckItem) item);
        }
        AppUtils.showToast(activity,
                ok ? SysInfoStringIds.clean_history_suc : SysInfoStringIds.clean_history_err);
    }
}
