/*
 * Reads each input device through reflected static methods held by InputInfoActivity, parses each
 * device's text form into a string array, and replaces the device list adapter's contents with the
 * results. A failure during lookup is logged, and the adapter is still refilled with the devices
 * gathered before it.
 */
package org.norsaza.android.sysinfo;

import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

final class LoadInputInfoTask implements Runnable
{
    private final InputInfoActivity activity;

    LoadInputInfoTask( InputInfoActivity activity )
    {
        this.activity = activity;
    }

    public void run()
    {
        ArrayList< String[] > devices = new ArrayList< String[] >();

        try
        {
            // Both reflected methods are static, hence the null receiver.
            int[] ids = (int[]) InputInfoActivity.getDeviceIds.invoke( null );
            if ( ids != null )
            {
                for ( int id : ids )
                {
                    Object info = InputInfoActivity.getDevice.invoke( null,
                            id );
                    // Ids whose lookup returns null are skipped.
                    if ( info != null )
                    {
                        devices.add( InputInfoActivity.parseDeviceInfo( info.toString() ) );
                    }
                }
            }
        }
        catch ( Exception e )
        {
            Log.e( InputInfoActivity.class.getName(), e.getLocalizedMessage(),
                    e );
        }

        @SuppressWarnings( "unchecked" )
        ArrayAdapter< String[] > adapter = (ArrayAdapter< String[] >) ( (ListView) activity.findViewById( IdRes.deviceList ) ).getAdapter();
        // Notification is paused so the clear and each add do not redraw the list; the single
        // notify at the end publishes the batch.
        adapter.setNotifyOnChange( false );
        adapter.clear();
        for ( String[] item : devices )
        {
            adapter.add( item );
        }
        adapter.notifyDataSetChanged();
    }
}
