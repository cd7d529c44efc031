/*
 * Holds one static two-element u5cd2u7f94u51e0 array, filled once when the class loads.
 */
package com.google.android.gms.common;

final class u5cd2u575au5df1 {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5cd2u7ed3u5df1(u5cd2u7f94u51e0.峒("")), new u5cd2u8e1eu5df1(u5cd2u7f94u51e0.峒(""))};
}
