/*
 * Subclass of u5ce5u6aee whose 峥 override returns u5cd2u7f94u51e0.峒 applied to a literal.
 */
package com.google.android.gms.common;

final class u5cd2u5939u55ceu6280 extends u5ce5u6aee {
    
    u5cd2u5939u55ceu6280(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
