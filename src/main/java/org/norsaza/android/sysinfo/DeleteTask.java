package org.norsaza.android.sysinfo;

import java.util.List;

/**
 * Deletes the chosen archives of the restore list.
 */
final class DeleteTask {

    final RestoreAppActivity owner;

    /** The AppItem archives to delete. */
    final List nodes;

    DeleteTask(RestoreAppActivity owner, List nodes) {
        this.owner = owner;
        this.nodes = nodes;
    }
}
