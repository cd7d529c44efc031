/*
 * Holds 峒, a static two-element u5cd2u7f94u51e0 array holding a u83abu8889u5cd2 and a
 * u5ce5u6afau55ceu6280.
 */
package com.google.android.gms.common;

final class u888au8889u5cd2 {
    static final u5cd2u7f94u51e0[] 峒 = {
        new u83abu8889u5cd2(u5cd2u7f94u51e0.峒("")),
        new u5ce5u6afau55ceu6280(u5cd2u7f94u51e0.峒(""))
    };
}
