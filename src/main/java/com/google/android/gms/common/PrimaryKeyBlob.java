/*
 * A ByteArrayHolder subclass that hands its bytes to the parent constructor and overrides
 * defaultBytes to return ByteCodec.toBytes of a string literal.
 */
package com.google.android.gms.common;

final class PrimaryKeyBlob extends ByteArrayHolder
{    
    @Override
    protected final byte[] defaultBytes() 
    {
        return ByteCodec.toBytes(""); 
    }

    PrimaryKeyBlob(final byte[] bytes)
    {
        super(bytes);
    }
    
}
