/*
 * On a long press, shows a toast naming the deselect-all action; it changes no selection itself.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

final class DeselectAllLongClickListener implements View.OnLongClickListener
{
    private final RestoreAppActivity activity;

    DeselectAllLongClickListener( RestoreAppActivity activity )
    {
        this.activity = activity;
    }

    public boolean onLongClick( View view )
    {
        AppUtils.showToast( activity, SysInfoStringIds.deselect_all );
        // Returning true marks the long press as consumed.
        return true;
    }
}
