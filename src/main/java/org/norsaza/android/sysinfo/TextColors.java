package org.norsaza.android.sysinfo;

/**
 * The two text colours of a checkable row: checked and unchecked.
 */
final class TextColors
{
    int checkedColor;

    int uncheckedColor;
}
