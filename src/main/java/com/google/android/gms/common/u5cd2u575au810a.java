/*
 * Holds one static two-element u5cd2u7f94u51e0 array, created once when the class loads.
 */
package com.google.android.gms.common;

final class u5cd2u575au810a {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5cd2u7ed3u810a(u5cd2u7f94u51e0.峒("")), new u5cd2u8e1eu810a(u5cd2u7f94u51e0.峒(""))};
}
