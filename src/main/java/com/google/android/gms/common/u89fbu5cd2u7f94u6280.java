/*
 * Another u5ce5u6aee subclass whose 峥 returns the result of u5cd2u7f94u51e0.峒, not the
 * constructor's array.
 */
package com.google.android.gms.common;

final class u89fbu5cd2u7f94u6280 extends u5ce5u6aee {
    u89fbu5cd2u7f94u6280(byte[] bArr) {
        super(bArr);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
