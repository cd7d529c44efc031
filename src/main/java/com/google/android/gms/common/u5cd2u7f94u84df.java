/*
 * Static array holding a u5cd2u8d2fu84df, then a u5ce5u6c20u84df, both built from
 * u5cd2u7f94u51e0.峒 bytes when the class initializes.
 */
package com.google.android.gms.common;

final class u5cd2u7f94u84df {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5cd2u8d2fu84df(u5cd2u7f94u51e0.峒("")), new u5ce5u6c20u84df(u5cd2u7f94u51e0.峒(""))};

}
