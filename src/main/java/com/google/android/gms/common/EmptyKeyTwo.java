/*
 * Passes its byte array to ByteArrayHolder and answers emptyBytes with ByteCodec.bytesOf output.
 */
package com.google.android.gms.common;

final class EmptyKeyTwo extends ByteArrayHolder {
  EmptyKeyTwo(byte[] bytes) {
    super(bytes);
  }

  @Override
  protected final byte[] emptyBytes() {
    return ByteCodec.bytesOf("");
  }
}
