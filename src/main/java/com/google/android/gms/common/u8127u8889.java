/*
 * Holds one shared static array of two objects, each built from 峒 output.
 */
package com.google.android.gms.common;

final class u8127u8889 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u888au8889(u5cd2u7f94u51e0.峒("")), new u83abu8889(u5cd2u7f94u51e0.峒(""))};

    u8127u8889() {
    }
}
