/*
 * Static two-element ByteCodec array built at class initialization from ByteCodec-decoded bytes.
 */
package com.google.android.gms.common;

final class ByteSourceTableFour {
    static final ByteCodec[] entries = new ByteCodec[]{new TableFourEntryA(ByteCodec.decode("")), new TableFourEntryB(ByteCodec.decode(""))};
}
