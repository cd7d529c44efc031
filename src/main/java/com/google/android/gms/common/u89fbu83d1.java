/*
 * Passes its bytes to the u5ce5u6aee constructor and overrides 峥 to return u5cd2u7f94u51e0.峒 of a
 * constant string.
 */
package com.google.android.gms.common;

final class u89fbu83d1 extends u5ce5u6aee {
    u89fbu83d1(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
