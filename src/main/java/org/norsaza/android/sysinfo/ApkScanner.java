package org.norsaza.android.sysinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the backup APKs of a package in the export folder.
 */
final class ApkScanner {

    final File dir;

    ApkScanner(File dir) {
        this.dir = dir;
    }

    /**
     * The backups named as ApplicationManager.fileNameFor names them, "pkg.apk" or
     * "pkg-version.apk", in the folder and its sub-folders.
     */
    List<File> find(String packageName) {
        ApkFilenameFilter filter = new ApkFilenameFilter(this, packageName + ".apk",
                packageName + '-');
        List<File> folders = new ArrayList<File>();
        folders.add(dir);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isDirectory()) {
                folders.add(files[i]);
            }
        }
        List<File> found = new ArrayList<File>();
        for (File folder : folders) {
            files = folder.listFiles(filter);
            if (files != null) {
                found.addAll(Arrays.asList(files));
            }
        }
        return found;
    }
}
