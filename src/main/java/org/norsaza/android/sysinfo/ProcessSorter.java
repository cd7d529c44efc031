package org.norsaza.android.sysinfo;

/**
 * Sort column (mode) and direction (order) of the process list.
 */
final class ProcessSorter {

    int mode;

    int order;

    final void apply(ProcessManager manager) {
    }
}
