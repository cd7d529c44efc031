/*
 * Final subclass of u5ce5u6aee: passes its byte array to super, and 峥 returns u5cd2u7f94u51e0.峒 of
 * a literal.
 */
package com.google.android.gms.common;

final class u5ce5u6bee extends u5ce5u6aee {
    u5ce5u6bee(byte[] value) {
        super(value);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
