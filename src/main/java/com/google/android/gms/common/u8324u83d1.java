package com.google.android.gms.common;

final class u8324u83d1 {
    static final u5cd2u7f94u51e0[] 峒 = {new u9ed8u83d1(u5cd2u7f94u51e0.峒("")), new u83d1u83d1(u5cd2u7f94u51e0.峒(""))};
}
