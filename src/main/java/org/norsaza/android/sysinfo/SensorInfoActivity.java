/*
 * Fills a list screen with every sensor the SensorManager reports, one adapter entry per sensor,
 * and shows it through SensorInfoAdapter.
 */
package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;

/**
 * Lists the sensors.
 */
public final class SensorInfoActivity extends ListActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SensorInfoAdapter adapter = new SensorInfoAdapter(this, this, LayoutIds.listItem,
                getListView());
        SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor service the adapter stays empty and the list shows no rows.
        if (sm != null) {
            // TYPE_ALL asks for sensors of every type.
            for (Sensor sensor : sm.getSensorList(Sensor.TYPE_ALL)) {
                adapter.add(sensor);
            }
        }
        setListAdapter(adapter);
    }
}
