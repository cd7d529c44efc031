/*
 * Holds a static two-element u5cd2u7f94u51e0 array, each element built from u5cd2u7f94u51e0.峒
 * output.
 */
package com.google.android.gms.common;

final class u5cd2u9177u84dfu5cd2
{
    static final u5cd2u7f94u51e0[] 峒 = {
            new u8889u5cd2u4f1au6280 ( u5cd2u7f94u51e0.峒 ( "" ) ),
            new u89fbu5cd2u4f1au6280 ( u5cd2u7f94u51e0.峒 ( "" ) )
    };
}
