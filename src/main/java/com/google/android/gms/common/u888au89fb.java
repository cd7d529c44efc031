/*
 * Hands a byte array to superclass u5ce5u6aee and overrides 峥 to return another array.
 */
package com.google.android.gms.common;

final class u888au89fb extends u5ce5u6aee {
    u888au89fb(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
