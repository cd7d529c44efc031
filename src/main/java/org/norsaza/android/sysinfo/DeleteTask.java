package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

import java.util.List;

/**
 * Deletes the chosen archives of the restore list once the warning is confirmed.
 */
final class DeleteTask implements DialogInterface.OnClickListener {

    final RestoreAppActivity owner;

    /** The AppItem archives to delete. */
    final List nodes;

    DeleteTask(RestoreAppActivity owner, List nodes) {
        this.owner = owner;
        this.nodes = nodes;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // DeleteFilesRunnable reports failures (5) and the deleted archives (203)
        owner.showProgress(SysInfoStringIds.deleting, 0);
        new Thread(new DeleteFilesRunnable(this)).start();
    }
}
