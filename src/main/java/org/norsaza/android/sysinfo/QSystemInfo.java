package org.norsaza.android.sysinfo;

import android.app.TabActivity;

/**
 * Main launcher activity hosting the info, apps, processes and network tabs.
 */
public final class QSystemInfo extends TabActivity {
}
