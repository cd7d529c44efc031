/*
 * Holds a static two-element u5cd2u7f94u51e0 array: a u8324u8324 then a u9ed8u8324, each built
 * from u5cd2u7f94u51e0.峒.
 */
package com.google.android.gms.common;

final class u89fbu8324 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u8324u8324(u5cd2u7f94u51e0.峒("")), new u9ed8u8324(u5cd2u7f94u51e0.峒(""))};
}
