/*
 * Holds 峒, a static one-element u5cd2u7f94u51e0 array whose only entry is a u83abu5ce5u6c20u6280.
 */
package com.google.android.gms.common;

final class u888au5ce5u6c20u6280 {
    static final u5cd2u7f94u51e0[] 峒 = {
        new u83abu5ce5u6c20u6280(u5cd2u7f94u51e0.峒(""))
    };
}
