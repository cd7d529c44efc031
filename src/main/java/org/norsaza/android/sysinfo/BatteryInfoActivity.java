/*
 * Shows battery details in a list: onCreate attaches a BatteryAdapter, and a BatteryReceiver
 * listens for battery-change broadcasts only between onResume and onPause.
 */
package org.norsaza.android.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

public final class BatteryInfoActivity extends SysInfoBaseActivity {

    /**
     * One receiver per activity, so the instance registered in onResume is the same one
     * unregistered in onPause.
     */
    private BroadcastReceiver batteryReceiver = new BatteryReceiver( this );

    @Override
    protected final void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        ListView list = (ListView) findViewById( IdRes.batteryList );
        if( AppUtils.sdkInt < Build.VERSION_CODES.HONEYCOMB ) {
            registerForContextMenu( list );
        }
        list.setAdapter( new BatteryAdapter( this, this, LayoutIds.batteryItem, list ) );
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    protected final void onStop() {
        super.onStop();
    }

    @Override
    protected final void onResume() {
        super.onResume();

        // Battery-change broadcasts are sticky, so the latest battery state arrives as soon as
        // this registration is made.
        registerReceiver( batteryReceiver,
                new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
    }

    @Override
    protected final void onPause() {
        unregisterReceiver( batteryReceiver );
        super.onPause();
    }
}
