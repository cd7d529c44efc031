/*
 * Holds a fixed two-element ByteCodec array, built once when the class is first initialized.
 */
package com.google.android.gms.common;

final class CipherTableD2
{
    static final ByteCodec[] ciphers;
    
    static 
    {
    	ciphers = (new ByteCodec[] { new ByteArrayWrapperD(ByteCodec.toBytes("")),new ByteCodecB(ByteCodec.toBytes(""))});
    }
}
