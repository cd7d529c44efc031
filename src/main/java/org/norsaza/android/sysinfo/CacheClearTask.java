package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

/**
 * Clears all application caches once the warning dialog is confirmed.
 */
final class CacheClearTask implements DialogInterface.OnClickListener {

    /**
     * Told the requested sizes when the cache clearing ends.
     */
    interface Callback {

        void onCleared(long[] sizes);
    }

    final ApplicationManager manager;

    Callback callback;

    CacheClearTask(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
