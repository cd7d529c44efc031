/*
 * Each click flips the held item's checked flag and recolors the captured text view with the
 * checked or unchecked color to match.
 */
package org.norsaza.android.sysinfo;

import android.view.View;
import android.widget.TextView;

final class ToggleColorClickListener implements View.OnClickListener
{
    private final TextColors colors;

    private final CheckItem holder;

    private final TextView view;

    ToggleColorClickListener( TextColors colors,
            CheckItem holder, TextView view )
    {
        this.colors = colors;
        this.holder = holder;
        this.view = view;
    }

    public void onClick( View view )
    {
        // The recolored view is the one given at construction, not necessarily the clicked view.
        holder.checked = !holder.checked;
        this.view.setTextColor( holder.checked ? colors.checkedColor
                : colors.uncheckedColor );
    }
}
