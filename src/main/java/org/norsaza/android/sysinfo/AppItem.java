package org.norsaza.android.sysinfo;

import java.io.File;
import java.util.List;

/**
 * One APK archive of the restore list.
 */
final class AppItem {

    File file;

    String packageName;

    long size;

    String sizeText;

    String versionText;

    int versionCode;

    /** 1 archive newer, 2 same, 3 older than the installed package; 0 not installed. */
    int versionState;

    CharSequence label;

    /** Sorted first, highest first. */
    int priority;

    /** The custom tags whose package set holds the package, or null. */
    List<String> tags;

    /** Chosen in the list for restore, delete, archive or tags. */
    boolean checked;
}
