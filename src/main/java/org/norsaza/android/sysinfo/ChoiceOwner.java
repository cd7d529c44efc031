package org.norsaza.android.sysinfo;

import android.app.Dialog;

/**
 * Holds the dialog whose single-choice rows report to its owner activity.
 */
final class ChoiceOwner {

    Dialog dialog;
}
