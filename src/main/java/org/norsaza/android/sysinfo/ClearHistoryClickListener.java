/*
 * Reacts to a button click by collecting the checked items of the ClearHistoryActivity list. An
 * empty selection shows a toast. Otherwise a warning dialog asks whether to continue.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.view.View;

import java.util.List;

final class ClearHistoryClickListener implements View.OnClickListener {

	final ClearHistoryActivity activity;

	ClearHistoryClickListener(ClearHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final List selection = ClearHistoryActivity.getSelectedItems(activity
				.getListView());
		final int len = selection.size();
		if (len == 0) {
			AppUtils
					.showToast(activity, SysInfoStringIds.no_app_selected);
		} else {
			// The same listener instance is registered for both the continue and the cancel
			// buttons below, so it is called on either choice with the selection captured here.
			final DialogInterface.OnClickListener removeHistory = new CleanHistoryConfirmListener(
					activity, selection);
			AppUtils
					.createDialog(activity)
					.setTitle(
							StringResolver.resolve(activity,
									SysInfoStringIds.warning))
					.setMessage(
							StringResolver.resolve(activity,
									SysInfoStringIds.clean_history_warn))
					.setPositiveButton(
							StringResolver.resolve(activity,
									SysInfoStringIds.cont),
							removeHistory)
					.setNegativeButton(android.R.string.cancel,
							removeHistory).create().show();
		}
	}
}
