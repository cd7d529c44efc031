/*
 * Static array of a u5ce5u6bf1 followed by a u5cd2u6d69, both built from u5cd2u7f94u51e0.峒 bytes
 * during class initialization.
 */
package com.google.android.gms.common;

final class u5cd2u86ca {
    static final u5cd2u7f94u51e0[] 峒 = new u5cd2u7f94u51e0[]{new u5ce5u6bf1(u5cd2u7f94u51e0.峒("")), new u5cd2u6d69(u5cd2u7f94u51e0.峒(""))};

}
