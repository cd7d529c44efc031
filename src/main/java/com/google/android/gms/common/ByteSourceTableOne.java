/*
 * Static two-element ByteCodec array built at class initialization from ByteCodec-decoded bytes.
 */
package com.google.android.gms.common;

final class ByteSourceTableOne {
    static final ByteCodec[] entries = new ByteCodec[]{new TableOneEntryA(ByteCodec.decode("")), new TableOneEntryB(ByteCodec.decode(""))};
}
