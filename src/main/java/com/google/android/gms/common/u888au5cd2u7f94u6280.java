/*
 * Holds 峒, a static two-element u5cd2u7f94u51e0 array, with each element built from a
 * u5cd2u7f94u51e0.峒 result.
 */
package com.google.android.gms.common;

final class u888au5cd2u7f94u6280 {
    static final u5cd2u7f94u51e0[] 峒 = {
        new u83abu5cd2u7f94u6280(u5cd2u7f94u51e0.峒("")),
        new u5ce5u6b0bu51e0u5cd2(u5cd2u7f94u51e0.峒(""))
    };
}
