/*
 * Each click flips the tag attached to the clicked view, shows the new state through the view's
 * selected state, and reports the tag to the dialog's owner activity.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

final class ToggleTagClickListener implements View.OnClickListener
{
    private final AdapterHolder holder;

    ToggleTagClickListener( AdapterHolder listViewHolder )
    {
        this.holder = listViewHolder;
    }

    public void onClick( View view )
    {
        ItemTag tag = (ItemTag) view.getTag();
        tag.selected = !tag.selected;
        view.setSelected( tag.selected );

        // The dialog's owner activity must be a TagFilterActivity, or the cast fails.
        TagFilterActivity activity = (TagFilterActivity) this.holder.dialog.getOwnerActivity();
        activity.onTagToggled( tag );
    }
}
