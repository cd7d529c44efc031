/*
 * Static two-element ByteCodec array built at class initialization from ByteCodec-decoded bytes.
 */
package com.google.android.gms.common;

final class ByteSourceTableThree {
    static final ByteCodec[] entries = new ByteCodec[]{new TableThreeEntryA(ByteCodec.decode("")), new TableThreeEntryB(ByteCodec.decode(""))};
}
