package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the detail screens. The subclasses look their list up right after onCreate, so the
 * content view is set here, chosen by the subclass.
 */
abstract class SysInfoBaseActivity extends Activity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( this instanceof BatteryInfoActivity ? LayoutIds.batteryInfo
                : LayoutIds.gpsInfo );
    }
}
