/*
 * Holds one shared static two-element u5cd2u7f94u51e0 array, containing a u5cd2u6cb3 and a
 * u5cd2u6325.
 */
package com.google.android.gms.common;

final class u5ce5u6c02 {

    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{
        new u5cd2u6cb3(u5cd2u7f94u51e0.峒("")),
        new u5cd2u6325(u5cd2u7f94u51e0.峒(""))};
}
