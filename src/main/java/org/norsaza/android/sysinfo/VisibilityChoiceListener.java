/*
 * On a dialog button press, collects the items whose flags are set, stores them joined under
 * "tag_visibility" in the config intent, and refreshes the preference summaries from that intent.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;

final class VisibilityChoiceListener implements
        DialogInterface.OnClickListener
{
    private final List< String > items;

    private final boolean[] checked;

    private final Intent intent;

    private final Context context;

    private final Preference preference;

    private final String[] keys;

    VisibilityChoiceListener( List< String > tagItems,
            boolean[] checkedItems, Intent configIntent, Context context,
            Preference preference, String[] summaryKeys )
    {
        this.items = tagItems;
        this.checked = checkedItems;
        this.intent = configIntent;
        this.context = context;
        this.preference = preference;
        this.keys = summaryKeys;
    }

    public void onClick( DialogInterface dialog, int which )
    {
        List< String > selectedItems = new ArrayList< String >();
        // Items and flags match by index, so the flag array must be at least as long as the item
        // list; for example, items a, b, c with flags false, true, true select b and c.
        for ( int i = 0, size = this.items.size(); i < size; i++ )
        {
            if ( this.checked[i] )
            {
                selectedItems.add( this.items.get( i ) );
            }
        }

        // With nothing selected the extra is removed rather than stored empty, so the intent
        // carries no visibility setting at all.
        if ( selectedItems.size() == 0 )
        {
            this.intent.removeExtra( "tag_visibility" );
        }
        else
        {
            this.intent.putExtra( "tag_visibility",
                    AppUtils.joinTags( selectedItems ) );
        }

        // Summaries are refreshed in both cases so they show the intent's current extras.
        AppUtils.refreshSummaries( this.context, this.intent,
                this.preference, this.keys );
    }

}
