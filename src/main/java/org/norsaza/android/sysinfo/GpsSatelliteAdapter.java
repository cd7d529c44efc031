/*
 * Supplies list rows for GPS satellites, reusing a recycled row when one is given and otherwise
 * inflating the shared list-item layout. Each row shows the satellite's PRN with its
 * signal-to-noise ratio in brackets, and below it the azimuth and elevation.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.location.GpsSatellite;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class GpsSatelliteAdapter extends ArrayAdapter< GpsSatellite >
{
    final GpsInfoActivity activity;

    private final ListView list;

    GpsSatelliteAdapter( GpsInfoActivity gpsInfoActivity,
            Context context, int resource, ListView listView )
    {
        super( context, resource );
        this.activity = gpsInfoActivity;
        this.list = listView;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View view = convertView;
        if ( view == null )
        {
            // With attachToRoot false, the list supplies layout parameters but the row is not
            // added to it here.
            view = activity.getLayoutInflater().inflate( LayoutIds.listItem,
                    list, false );
        }

        GpsSatellite sat = getItem( position );

        TextView text1 = (TextView) view.findViewById( IdRes.titleText );
        TextView text2 = (TextView) view.findViewById( IdRes.detailText );

        // For example, PRN 12 with SNR 34.5 shows "12 (34.5)", and azimuth 120 with elevation 45
        // shows "120.0, 45.0".
        text1.setText( sat.getPrn() + " (" + sat.getSnr() + ")" );
        text2.setText( sat.getAzimuth() + ", " + sat.getElevation() );

        return view;
    }
}
