package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

import java.util.List;

/**
 * Moves the chosen archives of the restore list to the archive folder once the warning is
 * confirmed.
 */
final class SysInfoOwner implements DialogInterface.OnClickListener {

    final RestoreAppActivity activity;

    final String archivePath;

    /** The AppItem archives to move. */
    final List items;

    SysInfoOwner(RestoreAppActivity activity, String archivePath, List items) {
        this.activity = activity;
        this.archivePath = archivePath;
        this.items = items;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // ArchiveMover reports failures (5), the moved archives (203) or a folder it can't make (2)
        activity.showProgress(SysInfoStringIds.archiving, 0);
        new Thread(new ArchiveMover(this)).start();
    }
}
