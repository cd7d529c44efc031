/*
 * Builds a text listing of apps with one line per app, then either copies it to the clipboard or
 * sends it to the manager's handler for display. Each line starts with the label, or the package
 * name when there is no label, and marks system apps with " *". It then appends the fields chosen
 * in the selected array: version, sortKey, SDK version, package name and a market search link.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;
import android.text.ClipboardManager;

import java.util.List;

/**
 * Copy app info
 */
final class CopyAppListTask implements Runnable {

    final ApplicationManager manager;

    /**
     * Indexes 0 to 4 are read for every app, so the array needs at least five entries.
     */
    final boolean[] selected;

    final List<AppEntry> apps;

    final boolean toClipboard;

    final ClipboardManager clipboard;

    CopyAppListTask(final ApplicationManager manager,
            final boolean[] selected, final List<AppEntry> apps,
            final boolean toClipboard, final ClipboardManager clipboard) {
        this.manager = manager;
        this.selected = selected;
        this.apps = apps;
        this.toClipboard = toClipboard;
        this.clipboard = clipboard;
    }

    @Override
    public final void run() {
        final StringBuilder sb = new StringBuilder();

        AppEntry app;
        for (int i = 0, L = apps.size(); i < L; i++) {
            app = apps.get(i);

            // The newline goes only between lines, so the text has no trailing newline.
            if (i > 0) {
                sb.append('\n');
            }

            sb.append(app.label == null ? app.info.packageName : app.label);

            if ((app.info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                sb.append(" *");
            }

            if (selected[0]) {
                sb.append(", " + app.version);
            }

            if (selected[1]) {
                sb.append(", " + app.sortKey);
            }

            if (selected[2]) {
                sb.append(", SDK " + AppUtils.getSdkVersion(manager, app.info));
            }

            if (selected[3]) {
                sb.append(", " + app.info.packageName);
            }

            if (selected[4]) {
                sb.append(", http://market.android.com/search?q=pname:"
                        + app.info.packageName);
            }
        }

        // An empty app list yields null rather than an empty string.
        final String info = sb.length() > 0 ? sb.toString() : null;

        // In clipboard mode, text is set only when a clipboard was given and the list was
        // non-empty, but messages 2 and 5 (the copied hint) are sent in every case.
        if (this.toClipboard) {
            if (this.clipboard != null && info != null) {
                this.clipboard.setText(info);
            }

            manager.handler.sendEmptyMessage(2);

            manager.handler.sendMessage(manager.handler.obtainMessage(
                    5, StringResolver.resolve(manager,
                            SysInfoStringIds.copied_hint)));
        } else if (!manager.quiet) {
            // Outside clipboard mode nothing is sent while manager.quiet is set. Otherwise message
            // 4 carries the text, and message 3 is sent with a null object for an empty list.
            if (info != null) {
                manager.handler.sendMessage(manager.handler.obtainMessage(
                        4, 0, 0, info));
            } else {
                manager.handler.sendMessage(manager.handler.obtainMessage(
                        3, 0, 0, info));
            }
        }
    }
}
