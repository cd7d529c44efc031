package org.norsaza.android.sysinfo;

/**
 * Colour ids, as generated into R by aapt2.
 */
public final class ColorIds {
    public static final int STATE_SAME = R.color.state_same;
    public static final int STATE_DOWNGRADE = R.color.state_downgrade;
}
