/*
 * Subclass that passes its constructor bytes to the parent and returns bytes from 峒 in 峥.
 */
package com.google.android.gms.common;

final class u8127u8324 extends u5ce5u6aee {
    u8127u8324(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
