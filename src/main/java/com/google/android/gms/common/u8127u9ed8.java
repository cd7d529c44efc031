/*
 * Holds a static two-element array of u5cd2u7f94u51e0 subtypes, each built from bytes returned by
 * u5cd2u7f94u51e0.峒.
 */
package com.google.android.gms.common;

final class u8127u9ed8 {
  static final u5cd2u7f94u51e0[] 峒 =
      new u5cd2u7f94u51e0[] {
        new u888au9ed8(u5cd2u7f94u51e0.峒("")),
        new u83abu9ed8(u5cd2u7f94u51e0.峒(""))
      };
}
