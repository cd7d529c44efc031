/*
 * Static two-entry array pairing a u5cd2u5939u55ceu6280 and a u5cd2u53ebu55ceu6280, both built
 * from u5cd2u7f94u51e0.峒 output.
 */
package com.google.android.gms.common;

final class u5cd2u604du55ceu6280 {
    
    static final u5cd2u7f94u51e0[] 峒 = { 
        new u5cd2u5939u55ceu6280(u5cd2u7f94u51e0.峒("")),
        new u5cd2u53ebu55ceu6280(u5cd2u7f94u51e0.峒(""))
    };
}
