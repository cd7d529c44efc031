/*
 * Static array pairing a u5cd2u8d2fu810au5cd2 with a u5ce5u6c20u810au5cd2, each constructed once
 * at class initialization from u5cd2u7f94u51e0.峒 bytes.
 */
package com.google.android.gms.common;

final class u5cd2u7f94u810au5cd2 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5cd2u8d2fu810au5cd2(u5cd2u7f94u51e0.峒("")), new u5ce5u6c20u810au5cd2(u5cd2u7f94u51e0.峒(""))};

}
