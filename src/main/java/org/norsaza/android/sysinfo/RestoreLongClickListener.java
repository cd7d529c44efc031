/*
 * Answers a long press with a toast of the restore string and returns true, marking the event as
 * consumed.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

final class RestoreLongClickListener implements View.OnLongClickListener {

	final RestoreAppActivity activity;

	RestoreLongClickListener(RestoreAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onLongClick(View v) {
		AppUtils.showToast(activity, SysInfoStringIds.restore);
		return true;
	}
}
