/*
 * Static two-entry u5cd2u7f94u51e0 array holding one u5cd2u5543u55ceu6280 and one u8889u8889u5cd2
 * instance.
 */
package com.google.android.gms.common;

final class u5cd2u62d8u55ceu6280 {
    
    static final u5cd2u7f94u51e0[] 峒 = {
        new u5cd2u5543u55ceu6280(u5cd2u7f94u51e0.峒("")),
        new u8889u8889u5cd2(u5cd2u7f94u51e0.峒(""))
    };
}
