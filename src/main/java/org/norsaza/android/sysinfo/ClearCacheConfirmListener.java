package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Confirms cache clearing where the app lacks the permission to clear caches itself: opens the
 * system storage settings, where the cached data can be cleared.
 */
final class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

    final ApplicationManager manager;

    ClearCacheConfirmListener(ApplicationManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.startIntent(manager, new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS), false);
        AppUtils.showToast(manager, SysInfoStringIds.clear_cache_alt2);
    }
}
