package com.google.android.gms.common;

final class u5cd2u5250u55ceu6280 {
  static final u5cd2u7f94u51e0[] 峒 = {
    new u5ce5u6bffu55ceu6280(u5cd2u7f94u51e0.峒("")),
    new u5cd2u76d2u55ceu6280(u5cd2u7f94u51e0.峒(""))
  };
}
