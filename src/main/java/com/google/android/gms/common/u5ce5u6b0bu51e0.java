/*
 * Builds a fixed two-entry u5cd2u7f94u51e0 array once, during class initialization, for package
 * code to read.
 */
package com.google.android.gms.common;

final class u5ce5u6b0bu51e0 {
    static final u5cd2u7f94u51e0[] 峒;

    static {
        峒 = new u5cd2u7f94u51e0[] { new u5cd2u7f94u810a(u5cd2u7f94u51e0.峒("")), new u5cd2u8d2fu810a(u5cd2u7f94u51e0.峒("")) };
    }
}
