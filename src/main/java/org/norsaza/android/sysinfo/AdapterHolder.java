package org.norsaza.android.sysinfo;

import android.app.Dialog;

/**
 * Holds the tag-filter dialog whose rows report to its owner activity.
 */
final class AdapterHolder {

    Dialog dialog;
}
