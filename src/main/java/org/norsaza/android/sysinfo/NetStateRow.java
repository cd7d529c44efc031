package org.norsaza.android.sysinfo;

/**
 * One row of the network list: its display values and the adapter that shows it.
 */
final class NetStateRow {

    String[] values;

    NetStateAdapter owner;
}
