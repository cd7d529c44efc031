/*
 * A mutable pair of a string key and an int value.
 */
package org.norsaza.android.sysinfo;

final class NamedInt {

    String key;

    int value;

    NamedInt(final String key, final int value) {
        this.key = key;
        this.value = value;
    }
}
