package com.google.android.gms.common;

final class u5cd2u5751 {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u8889u89fb(u5cd2u7f94u51e0.峒("")),
    new u89fbu89fb(u5cd2u7f94u51e0.峒(""))
  };
}
