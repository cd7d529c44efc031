/*
 * Static array with a u5cd2u8352 first and a u5cd2u5bc4 second, each built from u5cd2u7f94u51e0.峒
 * bytes at class initialization.
 */
package com.google.android.gms.common;

final class u5cd2u8017 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5cd2u8352(u5cd2u7f94u51e0.峒("")), new u5cd2u5bc4(u5cd2u7f94u51e0.峒(""))};

}
