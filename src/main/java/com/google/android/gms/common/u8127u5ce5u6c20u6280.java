/*
 * Passes its byte array to u5ce5u6aee and overrides 峥 to return u5cd2u7f94u51e0.峒 applied to an
 * empty string.
 */
package com.google.android.gms.common;

final class u8127u5ce5u6c20u6280 extends u5ce5u6aee {
    u8127u5ce5u6c20u6280(byte[] bytes) { super(bytes); }
    
    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
