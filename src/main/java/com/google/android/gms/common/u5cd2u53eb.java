package com.google.android.gms.common;

final class u5cd2u53eb {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u5cd2u62d8(u5cd2u7f94u51e0.峒("")),
    new u5cd2u5543(u5cd2u7f94u51e0.峒(""))
  };
}
