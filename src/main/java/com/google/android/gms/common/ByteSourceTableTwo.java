/*
 * Static two-element ByteCodec array built at class initialization from ByteCodec-decoded bytes.
 */
package com.google.android.gms.common;

final class ByteSourceTableTwo {
    static final ByteCodec[] entries = new ByteCodec[]{new TableTwoEntryA(ByteCodec.decode("")), new TableTwoEntryB(ByteCodec.decode(""))};
}
