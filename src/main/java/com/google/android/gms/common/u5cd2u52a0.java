package com.google.android.gms.common;

final class u5cd2u52a0 {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u5cd2u63a5(u5cd2u7f94u51e0.峒("")),
    new u5cd2u5c45(u5cd2u7f94u51e0.峒(""))
  };
}
