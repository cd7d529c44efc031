package org.norsaza.android.sysinfo;

import java.util.List;

/**
 * Moves the chosen archives of the restore list to the archive folder.
 */
final class SysInfoOwner {

    final RestoreAppActivity activity;

    final String archivePath;

    /** The AppItem archives to move. */
    final List items;

    SysInfoOwner(RestoreAppActivity activity, String archivePath, List items) {
        this.activity = activity;
        this.archivePath = archivePath;
        this.items = items;
    }
}
