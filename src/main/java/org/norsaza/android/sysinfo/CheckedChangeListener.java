/*
 * Copies a checkbox's state into the CheckItem at the list position stored in the button's tag,
 * then rewrites the footer's selected-count text.
 */
package org.norsaza.android.sysinfo;

import android.widget.CompoundButton;
import android.widget.TextView;

final class CheckedChangeListener implements
        CompoundButton.OnCheckedChangeListener
{
    private final ClearHistoryActivity activity;

    CheckedChangeListener( ClearHistoryActivity owner )
    {
        this.activity = owner;
    }

    /**
     * The button's tag must hold an Integer list position, or the cast fails.
     */
    public void onCheckedChanged( CompoundButton buttonView,
            boolean isChecked )
    {
        ( (CheckItem) activity.getListView().getItemAtPosition(
                (Integer) buttonView.getTag() ) ).checked = isChecked;

        // The count is recounted over the whole list on each change rather than adjusted by one.
        TextView text = (TextView) activity.findViewById( IdRes.footer ).findViewById(
                IdRes.selectedCount );

        text.setText( String.valueOf( ClearHistoryActivity.getSelectedItems( activity.getListView() ).size() ) );
    }
}
