/*
 * Builds list rows for sensors, reusing a recycled row or inflating the shared list-item layout.
 * The title shows the sensor's name, and the detail line is a resolved message filled with the
 * vendor, version, power, resolution and maximum range, in that order.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.hardware.Sensor;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class SensorInfoAdapter extends ArrayAdapter< Sensor >
{
    private final ListView list;

    final SensorInfoActivity activity;

    SensorInfoAdapter( SensorInfoActivity sensorInfoActivity, Context context,
            int listItemRes, ListView listView )
    {
        super( context, listItemRes );
        this.activity = sensorInfoActivity;
        this.list = listView;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View view = convertView;
        if ( view == null )
        {
            // Inflated without attaching, so the adapter view adds the row itself.
            view = activity.getLayoutInflater().inflate(
                    LayoutIds.listItem, list, false );
        }

        Sensor sensor = getItem( position );

        TextView text1 = (TextView) view.findViewById( IdRes.titleText );
        TextView text2 = (TextView) view.findViewById( IdRes.detailText );

        // A null or empty name falls back to the resolved unknown text; the vendor below gets the
        // same fallback.
        text1.setText( TextUtils.isEmpty( sensor.getName() ) ? StringResolver.resolve(
                activity, SysInfoStringIds.unknown ) : sensor.getName() );
        text2.setText( StringResolver.resolve( activity,
                SysInfoStringIds.sensor_msg,
                TextUtils.isEmpty( sensor.getVendor() ) ? StringResolver.resolve(
                        activity, SysInfoStringIds.unknown ) : sensor.getVendor(),
                sensor.getVersion(), sensor.getPower(), sensor.getResolution(),
                sensor.getMaximumRange() ) );

        // Text selection is enabled only from Honeycomb on, the API level where TextView gained
        // selectable text.
        if ( AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB )
        {
            AppUtils.enableTextSelection( text1 );
            AppUtils.enableTextSelection( text2 );
        }

        return view;
    }
}
