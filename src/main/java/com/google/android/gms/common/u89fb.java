/*
 * Keeps an int, fixed at construction, alongside the String and Intent given to superclass u83d1.
 */
package com.google.android.gms.common;

import android.content.Intent;

public final class u89fb extends u83d1 {
    private final int 峒;

    u89fb(int i, String str, Intent intent) {
        super(str, intent);
        this.峒 = i;
    }
}
