package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * CPU details.
 */
public final class CpuInfoActivity extends Activity {
}
