package org.norsaza.android.sysinfo;

/**
 * Finds the backup APKs of a package in the export folder.
 */
final class ApkScanner {
}
