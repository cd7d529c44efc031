package org.norsaza.android.sysinfo;

/**
 * One row of the network list: its display values (protocol, remote address, local address,
 * state), the remote address that a tap looks up, and the adapter that shows it.
 */
final class NetStateRow {

    String[] values;

    String key;

    NetStateAdapter owner;
}
