package org.norsaza.android.sysinfo;

/**
 * Marks the classes that take part in the unlock; the code uses no member of it.
 */
interface UnlockContract {
}
