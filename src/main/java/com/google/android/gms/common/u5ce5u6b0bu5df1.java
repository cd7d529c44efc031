/*
 * Passes its byte array straight to u5ce5u6aee and overrides 峥 to return u5cd2u7f94u51e0.峒("").
 */
package com.google.android.gms.common;

final class u5ce5u6b0bu5df1 extends u5ce5u6aee {
    u5ce5u6b0bu5df1(final byte[] array) {
        super(array);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
