package org.norsaza.android.sysinfo;

import android.app.Activity;

/**
 * Storage details, with a "more info" button that launches a package.
 */
public final class StorageInfoActivity extends Activity {

    // Set when a package launch was requested from the list.
    boolean pendingLaunch;
}
