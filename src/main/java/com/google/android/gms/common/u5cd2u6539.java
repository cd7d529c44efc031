/*
 * Static two-entry u5cd2u7f94u51e0 array holding a u5cd2u9f13 and a u5ce5u6bee instance.
 */
package com.google.android.gms.common;

final class u5cd2u6539 {
    
    static final u5cd2u7f94u51e0[] 峒 = {
        new u5cd2u9f13(u5cd2u7f94u51e0.峒("")),
        new u5ce5u6bee(u5cd2u7f94u51e0.峒(""))
    };
}
