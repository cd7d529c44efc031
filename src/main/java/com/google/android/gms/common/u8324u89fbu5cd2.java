package com.google.android.gms.common;

final class u8324u89fbu5cd2 extends u5ce5u6aee {
    u8324u89fbu5cd2(byte[] data) {
        super(data);
    }

    @Override
    protected final byte[] 峥() {
        return u5cd2u7f94u51e0.峒("");
    }
}
