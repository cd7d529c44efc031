package org.norsaza.android.sysinfo;

/**
 * Restores the selected APKs one after another until done or cancelled.
 */
final class RestoreTask {

    /** Set from the UI thread to stop the restore. */
    volatile boolean cancelled;
}
