/*
 * Gives ByteCodec a 25-byte prefix, while fullBytes returns the whole original array.
 */
package com.google.android.gms.common;

import java.util.Arrays;

final class LongKeyBytes extends ByteCodec {
  private final byte[] fullBytes;

  LongKeyBytes(byte[] bytes) {
    // Arrays shorter than 25 bytes are zero-padded up to 25.
    super(Arrays.copyOfRange(bytes, 0, 25));
    fullBytes = bytes;
  }

  @Override
  final byte[] fullBytes() {
    return fullBytes;
  }
}
