/*
 * Any click on the attached view asks the application manager to refresh, passing false.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    private final ApplicationManager manager;

    RefreshClickListener( ApplicationManager owner )
    {
        this.manager = owner;
    }

    public void onClick( View view )
    {
        this.manager.refresh( false );
    }
}
