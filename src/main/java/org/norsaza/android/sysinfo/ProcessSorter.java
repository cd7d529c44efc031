package org.norsaza.android.sysinfo;

import java.util.Collections;
import java.util.Comparator;

/**
 * Sort column (mode) and direction (order) of the process list. Mode 3 sorts by memory, order -1
 * largest first and 1 smallest first; any other mode keeps the system's order.
 */
final class ProcessSorter implements Comparator<ProcessEntry> {

    int mode;

    int order;

    final void apply(ProcessManager manager) {
        Collections.sort(manager.entries, this);
    }

    @Override
    public final int compare(ProcessEntry a, ProcessEntry b) {
        if (mode == 3 && a.memory != b.memory) {
            return a.memory < b.memory ? -order : order;
        }
        return a.index - b.index;
    }
}
