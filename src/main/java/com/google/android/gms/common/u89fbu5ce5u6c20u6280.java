/*
 * Holds a static two-element u5cd2u7f94u51e0 array: a u8324u5ce5u6c20u6280 then a
 * u9ed8u5ce5u6c20u6280, each built from u5cd2u7f94u51e0.峒.
 */
package com.google.android.gms.common;

final class u89fbu5ce5u6c20u6280 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u8324u5ce5u6c20u6280(u5cd2u7f94u51e0.峒("")), new u9ed8u5ce5u6c20u6280(u5cd2u7f94u51e0.峒(""))};
}
