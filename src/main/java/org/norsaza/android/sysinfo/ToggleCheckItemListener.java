/*
 * Tapping a list row flips the checkbox inside that row.
 */
package org.norsaza.android.sysinfo;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class ToggleCheckItemListener implements AdapterView.OnItemClickListener
{
    private final ClearHistoryActivity activity;

    ToggleCheckItemListener( ClearHistoryActivity owner )
    {
        this.activity = owner;
    }

    public void onItemClick( AdapterView< ? > parent, View view,
            int position, long id )
    {
        CheckBox check = (CheckBox) view.findViewById( IdRes.checkBox );
        // setChecked fires any checked-change listener on the box, so data updates, if any, happen
        // there rather than here.
        check.setChecked( !check.isChecked() );
    }
}
