/*
 * Holds one static two-element u5cd2u7f94u51e0 array, built once when the class is initialized.
 */
package com.google.android.gms.common;

final class u5cd2u58f3 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{
            new u8889u83d1(u5cd2u7f94u51e0.峒("")),
            new u89fbu83d1(u5cd2u7f94u51e0.峒(""))
    };
}
