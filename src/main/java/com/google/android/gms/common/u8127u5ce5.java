/*
 * Holds a static two-entry u5cd2u7f94u51e0 array: one u888au5ce5 and one u83abu5ce5, each built
 * from u5cd2u7f94u51e0.峒 of an empty string.
 */
package com.google.android.gms.common;

final class u8127u5ce5 {
    static final u5cd2u7f94u51e0[] 峒 = {
        new u888au5ce5(u5cd2u7f94u51e0.峒("")),
        new u83abu5ce5(u5cd2u7f94u51e0.峒(""))
    };
}
