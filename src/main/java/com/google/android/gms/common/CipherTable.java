/*
 * Holds a fixed two-element ByteCodec array, built once when the class is first initialized.
 */
package com.google.android.gms.common;

final class CipherTable
{
    static final ByteCodec[] ciphers;
    
    static 
    {
    	ciphers = (new ByteCodec[] { new EmptyBlobWrapper(ByteCodec.toBytes("")),new EmptyByteArrayValueA(ByteCodec.toBytes(""))});
    }
}
