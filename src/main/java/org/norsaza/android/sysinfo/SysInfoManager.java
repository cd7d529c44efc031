package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Info tab of QSystemInfo; its preferences file is "SysInfoManager".
 */
public final class SysInfoManager extends Activity {
}
