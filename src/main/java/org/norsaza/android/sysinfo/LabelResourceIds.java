/*
 * Holds a fixed resource identifier for a label as a compile-time constant.
 */
package org.norsaza.android.sysinfo;

public final class LabelResourceIds
{
    public static final int labelId = 2131296257;
}
