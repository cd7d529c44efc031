/*
 * Subclass of u5ce5u6aee that passes its constructor bytes upward and overrides 峥 with
 * u5cd2u7f94u51e0.峒 output.
 */
package com.google.android.gms.common;

final class u5cd2u575au7e57 extends u5ce5u6aee {
    u5cd2u575au7e57(byte[] publicKeyBytes) {
        super(publicKeyBytes);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
