/*
 * Holds a fixed two-element u5cd2u7f94u51e0 array, built once when the class initializes.
 */
package com.google.android.gms.common;

final class u5cd2u9177u810a
{
    /**
     * Codec array initialization
     */
    static final u5cd2u7f94u51e0[] 峒 = {
            new u5ce5u6a36u810a(u5cd2u7f94u51e0.峒("")),
            new u5ce5u6b0bu810a(u5cd2u7f94u51e0.峒(""))
    };
}
