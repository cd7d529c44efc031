/*
 * When the confirm button is clicked, the current info activity finishes, the PropertiesViewer
 * cache is cleared and QSystemInfo is launched again as a launcher entry in a new task.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

final class RestartClickListener implements DialogInterface.OnClickListener {

    final ResetPromptListener parent;

    RestartClickListener(ResetPromptListener listener) {
        this.parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        parent.info.finish();
        // restart the application
        Intent restart = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(parent.info, QSystemInfo.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // The cache is cleared before the new activity is started, so the relaunched instance does
        // not find it filled.
        PropertiesViewer.clearCache(parent.info);
        parent.info.startActivity(restart);
    }
}
