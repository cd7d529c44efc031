/*
 * Forwards its bytes to u5ce5u6aee; 峥 returns whatever u5cd2u7f94u51e0.峒 produces on each call.
 */
package com.google.android.gms.common;

final class u5cd2u9177u7e57u5cd2 extends u5ce5u6aee
{
    u5cd2u9177u7e57u5cd2 ( byte[] bytes ) { super ( bytes ); }

    @Override
    protected final byte[] 峥 ( ) {
        return u5cd2u7f94u51e0.峒("");
    }
}
