/*
 * Records each tick or untick from a multi-choice dialog into a boolean array, indexed by the
 * clicked item's position.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class CheckedItemsListener implements
        DialogInterface.OnMultiChoiceClickListener
{
    private final boolean[] checked;

    CheckedItemsListener( boolean[] selectedItems )
    {
        // The caller's array is kept by reference, so the caller can read the choices from it
        // afterwards.
        this.checked = selectedItems;
    }

    public void onClick( DialogInterface dialog, int which,
            boolean isChecked )
    {
        this.checked[which] = isChecked;
    }
}
