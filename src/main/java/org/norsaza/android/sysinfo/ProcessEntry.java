package org.norsaza.android.sysinfo;

/**
 * One running app process, or recently used app, of the process list.
 */
final class ProcessEntry {

    // Position in the system's list, the order shown when no column sorts.
    int index;

    // The first package of the process (or its name when it has none), which end all and the
    // ignore list go by.
    String pkg;

    String label;

    int importance;

    // Proportional set size in kB.
    long memory;

    // When a recently used app that is not running was last used (ms), else 0.
    long lastActive;
}
