package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Memory details.
 */
public final class MemInfoActivity extends Activity {
}
