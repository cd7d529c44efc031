package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Lists the USB devices.
 */
public final class UsbInfoActivity extends Activity {
}
