package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

/**
 * Confirms cache clearing where the app lacks the permission to clear caches itself.
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

    final ApplicationManager manager;

    ClearCacheConfirmListener(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
