package com.google.android.gms.common;

final class u5cd2u4fa5 {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u5cd2u7078(u5cd2u7f94u51e0.峒("")),
    new u5cd2u78d5(u5cd2u7f94u51e0.峒(""))
  };
}
