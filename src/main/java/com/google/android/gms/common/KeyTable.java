/*
 * Holds a static two-element ByteCodec array, each entry built from ByteCodec.bytesOf.
 */
package com.google.android.gms.common;

final class KeyTable {
    static final ByteCodec[] entries = {new PrimaryKeyEntry(ByteCodec.bytesOf("")), new EmptyKeyFour(ByteCodec.bytesOf(""))};
}
