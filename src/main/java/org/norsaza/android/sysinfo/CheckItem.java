/*
 * Holds a list entry's name and whether it is ticked.
 */
package org.norsaza.android.sysinfo;

final class CheckItem
{
    String name;

    boolean checked;

    CheckItem( String name )
    {
        this.name = name;
        this.checked = false;
    }
}
