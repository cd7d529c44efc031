/*
 * Subclasses ByteArrayHolder around a byte array, supplying emptyBytes from ByteCodec.bytesOf on a
 * literal.
 */
package com.google.android.gms.common;

final class EmptyKeyThree extends ByteArrayHolder {
  EmptyKeyThree(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] emptyBytes() {
    return ByteCodec.bytesOf("");
  }
}
