/*
 * Mutable holder for seven strings, with no methods of its own.
 */
package org.norsaza.android.sysinfo;

final class NetworkInfoEntry {
	String title, summary, detail, extra, value, unit, label;
}
