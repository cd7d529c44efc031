package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Donate page, with unlock by name and key or by QR scan.
 */
public final class DonateActivity extends Activity {
}
