/*
 * Static two-entry u5cd2u7f94u51e0 array holding a u5cd2u5250 and a u5ce5u6bff instance.
 */
package com.google.android.gms.common;

final class u5cd2u611f {
    
    static final u5cd2u7f94u51e0[] 峒 = {
        new u5cd2u5250(u5cd2u7f94u51e0.峒("")),
        new u5ce5u6bff(u5cd2u7f94u51e0.峒(""))
    };
}
