package com.google.android.gms.common;

final class u5cd2u5475 {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u5cd2u78fa(u5cd2u7f94u51e0.峒("")),
    new u5cd2u8bb0(u5cd2u7f94u51e0.峒(""))
  };
}
