/*
 * Copies the APK files of a list of apps into a backup folder, reporting progress to the manager's
 * handler. The folder comes from the app_export_dir preference and gets system/ and user/
 * subfolders, and each app with a source path and package name is routed by its FLAG_SYSTEM bit.
 * Apps whose APK cannot be read are collected in a fail map instead of being copied. Message 201
 * names each file, 202 carries an error text, and 203 carries the success count, the failure count
 * and the app list; failures are then shown on the UI thread through ExportResultRunner.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.ApplicationInfo;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Save APKs to SD card
 */
final class BackupAppsTask implements Runnable {

    final ApplicationManager manager;

    final List<AppEntry> apps;

    BackupAppsTask(final ApplicationManager manager, final List<AppEntry> apps) {
        this.manager = manager;
        this.apps = apps;
    }

    @Override
    public final void run() {
        // check backup folder first
        final String exportPath = AppUtils.getStringPref(this.manager,
                "ApplicationManager", "app_export_dir", "/sdcard/backups/");
        final File exportFolder = new File(exportPath);
        // exists() is checked first so mkdirs() runs only for a missing folder. A failure sends
        // message 202 with arg1 0 and the folder path in the text, and no app is processed and no
        // 203 report is sent.
        if (!exportFolder.exists() && !exportFolder.mkdirs()) {
            this.manager.handler.sendMessage(Message.obtain(
                    this.manager.handler,
                    202,
                    0,
                    0,
                    StringResolver.resolve(this.manager,
                            SysInfoStringIds.error_create_folder,
                            new Object[]{exportFolder.getAbsolutePath()})));
        } else {
            // sysdir
            final File sysdir = new File(exportFolder, "system/");

            // Each subfolder is created the same way, and a failure returns before any app is
            // processed, again without the 203 report.
            if (!sysdir.exists() && !sysdir.mkdirs()) {
                this.manager.handler
                        .sendMessage(Message.obtain(
                                this.manager.handler,
                                202,
                                0,
                                0,
                                StringResolver.resolve(this.manager,
                                        SysInfoStringIds.error_create_folder,
                                        new Object[]{sysdir.getAbsolutePath()})));
                return;
            }

            // userdir
            final File userdir = new File(exportFolder, "user/");

            if (!userdir.exists() && !userdir.mkdirs()) {
                this.manager.handler
                        .sendMessage(Message.obtain(
                                this.manager.handler,
                                202,
                                0,
                                0,
                                StringResolver.resolve(this.manager,
                                        SysInfoStringIds.error_create_folder,
                                        new Object[]{userdir.getAbsolutePath()})));
                return;
            }

            final Map<AppEntry, String> fail = new HashMap<AppEntry, String>();

            // With keep_app_version on (the default is true), maxLen is the manager's exportSuffix
            // length plus one, for example 4 for a three-character suffix; otherwise it is -1. It
            // is only passed on to fileNameFor.
            final int maxLen = AppUtils.getBooleanPref(this.manager,
                    "ApplicationManager", "keep_app_version", true) ? this.manager.exportSuffix
                    .length() + 1 : -1;

            String fileName;

            File outApk;

            boolean copyError = false;

            int success = 0;

            AppEntry app;

            ApplicationInfo info;

            for (int i = 0, L = this.apps.size(); i < L; i++) {
                app = this.apps.get(i);

                info = app.info;

                if (info.sourceDir != null) {
                    final File apkfile = new File(info.sourceDir);

                    // An APK under /data/app-private, or one this process cannot read, is recorded
                    // as a failure instead of being copied. copyError is recomputed for each app.
                    copyError = info.sourceDir
                            .contains("/data/app-private")
                            || !apkfile.canRead();

                    // Apps with no sourceDir or no packageName are skipped silently and count
                    // neither as a success nor as a failure.
                    if (info.packageName != null) {
                        // get the new file name
                        fileName = ApplicationManager.fileNameFor(app, maxLen);

                        // target: system
                        if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            outApk = new File(sysdir, fileName);
                        } else {
                            outApk = new File(userdir, fileName);
                        }

                        // Failed entries map to the target path that would have been written.
                        if (copyError) {
                            fail.put(app, outApk.getAbsolutePath());
                        } else {
                            // Message 201 with the file name is sent before the copy starts, so
                            // the UI can show which file is in progress.
                            this.manager.handler.sendMessage(Message.obtain(
                                    this.manager.handler,
                                    201,
                                    0,
                                    0,
                                    fileName));

                            try {
                                // success counts only copies that return without throwing.
                                ApplicationManager.copyApk(apkfile, outApk,
                                        fileName, this.manager.handler);

                                success++;
                            } catch (final Exception e) {
                                // A copy that throws is logged and reported with message 202 and
                                // arg1 1, but it is not added to fail, so it is counted in neither
                                // number of the final report.
                                Log.e(ApplicationManager.class.getName(), e
                                        .getLocalizedMessage(), e);

                                this.manager.handler
                                        .sendMessage(Message
                                                .obtain(
                                                        this.manager.handler,
                                                        202,
                                                        1,
                                                        0,
                                                        e
                                                                .getLocalizedMessage()));
                            }
                        }
                    }
                }
            }

            // report
            this.manager.handler.sendMessage(Message.obtain(
                    this.manager.handler,
                    203,
                    success,
                    fail.size(),
                    this.apps));

            // ExportResultRunner runs on the UI thread only when at least one app could not be
            // read.
            if (fail.size() > 0) {
                this.manager
                        .runOnUiThread(new ExportResultRunner(this, fail));
            }
        }
    }
}
