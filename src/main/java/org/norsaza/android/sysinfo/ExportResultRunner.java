package org.norsaza.android.sysinfo;

import java.util.Map;

/**
 * Shows on the UI thread the APKs that a backup could not read, with their target paths.
 */
final class ExportResultRunner implements Runnable {

    final BackupAppsTask task;

    final Map<AppEntry, String> fail;

    ExportResultRunner(BackupAppsTask task, Map<AppEntry, String> fail) {
        this.task = task;
        this.fail = fail;
    }

    @Override
    public final void run() {
    }
}
