/*
 * Holds 峒, a static two-element u5cd2u7f94u51e0 array holding a u83abu8324 and a u5ce5u6af0.
 */
package com.google.android.gms.common;

final class u888au8324 {
    static final u5cd2u7f94u51e0[] 峒 = {
        new u83abu8324(u5cd2u7f94u51e0.峒("")),
        new u5ce5u6af0(u5cd2u7f94u51e0.峒(""))
    };
}
