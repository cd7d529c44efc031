package com.google.android.gms.common;

final class u8324u89fb {
    static final u5cd2u7f94u51e0[] 峒 = {new u9ed8u89fb(u5cd2u7f94u51e0.峒("")), new u83d1u89fb(u5cd2u7f94u51e0.峒(""))};

}
