/*
 * A ByteArrayHolder whose computeBytes result is a constant string decoded by ByteCodec.
 */
package com.google.android.gms.common;

final class ByteSourceDefault extends ByteArrayHolder {
    ByteSourceDefault(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] computeBytes() {
        return ByteCodec.decode("");
    }
}
