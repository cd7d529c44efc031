/*
 * Holds a fixed two-element ByteCodec array, built once when the class is first initialized.
 */
package com.google.android.gms.common;

final class CipherTableC2
{
    static final ByteCodec[] ciphers;
    
    static 
    {
    	ciphers = (new ByteCodec[] { new DefaultKeyProviderC(ByteCodec.toBytes("")),new EmptyPrefixBlobAltThree(ByteCodec.toBytes(""))});
    }
}
