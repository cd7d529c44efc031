package org.norsaza.android.sysinfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the backup APKs of a package in a backup folder.
 */
final class ApkScanner {

    final File dir;

    ApkScanner(File dir) {
        this.dir = dir;
    }

    /**
     * The backups named as ApplicationManager.fileNameFor names them, "pkg.apk" or
     * "pkg-version.apk", in the folder.
     */
    List<File> find(String packageName) {
        File[] files = dir.listFiles(new ApkFilenameFilter(this, packageName + ".apk",
                packageName + '-'));
        return files == null ? new ArrayList<File>() : Arrays.asList(files);
    }
}
