package org.norsaza.android.sysinfo;

import android.view.View;

/**
 * Holds an info view and the network row it shows.
 */
final class SysInfoHolder {

    View infoView;

    NetStateRow row;
}
