/*
 * Passes its bytes up to u5ce5u6aee and overrides 峥 with a fixed u5cd2u7f94u51e0.峒 result.
 */
package com.google.android.gms.common;

final class u5cd2u5bc4 extends u5ce5u6aee {
    
    u5cd2u5bc4(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
