/*
 * Constructor forwards its bytes to u5ce5u6aee, while 峥 returns u5cd2u7f94u51e0.峒 of a literal
 * without using them.
 */
package com.google.android.gms.common;

final class u5cd2u6a2au51e0 extends u5ce5u6aee {
    
    u5cd2u6a2au51e0(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
