package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Lists the sensors.
 */
public final class SensorInfoActivity extends Activity {
}
