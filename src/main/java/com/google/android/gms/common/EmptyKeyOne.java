/*
 * Stores a byte array through ByteArrayHolder and overrides emptyBytes with a ByteCodec.bytesOf
 * result.
 */
package com.google.android.gms.common;

final class EmptyKeyOne extends ByteArrayHolder {
  EmptyKeyOne(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] emptyBytes() {
    return ByteCodec.bytesOf("");
  }
}
