/*
 * Builds one message line per failed app, "label: path", using the package name when the label is
 * null, and shows the result in a dialog on the backup task's manager.
 */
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
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<AppEntry, String> e : fail.entrySet()) {
            AppEntry app = e.getKey();
            // A newline goes only between entries, so two failures give "A: x\nB: y" with no
            // trailing break.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(app.label == null ? app.info.packageName : app.label).append(": ")
                    .append(e.getValue());
        }
        AppUtils.createDialog(task.manager)
                .setTitle(StringResolver.resolve(task.manager, SysInfoStringIds.exported_skip))
                .setMessage(sb).setPositiveButton(android.R.string.ok, null).create().show();
    }
}
