/*
 * Handles the choice in a list dialog: index 0 leads to clearing the app cache, and any other
 * index opens ClearHistoryActivity. Cache clearing is refused with a toast when the reflective
 * clear method is null, or when LicenseChecker reports no license on certain weekdays. On Android
 * M and later without the permission checked by AppUtils.hasPermission, the confirmation hands off
 * to ClearCacheConfirmListener. Otherwise the confirmation's Yes button runs a CacheClearTask.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

final class ClearCacheClickListener implements DialogInterface.OnClickListener {

	final ApplicationManager owner;

	ClearCacheClickListener(ApplicationManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the modulo test
			// matches only 3 and 6, that is Tuesday and Friday.
			if (ApplicationManager.clearCacheMethod == null
					|| (!LicenseChecker.isLicensed() && Calendar
							.getInstance()
							.get(Calendar.DAY_OF_WEEK) % 3 == 0)) {
				AppUtils.showToast(owner, SysInfoStringIds.clear_cache_disable);

				return;
			}

			if (AppUtils.sdkInt >= Build.VERSION_CODES.M
					&& !AppUtils.hasPermission(owner)) {
				final DialogInterface.OnClickListener altListener = new ClearCacheConfirmListener(
						owner);

				AppUtils
						.createDialog(owner)
						.setTitle(
								StringResolver.resolve(owner,
										SysInfoStringIds.warning))
						.setMessage(
								StringResolver.resolve(
										owner,
										SysInfoStringIds.clear_cache_alt))
						.setPositiveButton(android.R.string.yes, altListener)
						.setNegativeButton(android.R.string.no, null).create().show();
			} else {
				// The task is the positive-button listener itself, so nothing is cleared until the
				// user presses Yes; No only closes the dialog.
				final CacheClearTask removeTask = new CacheClearTask(owner);
				AppUtils
						.createDialog(owner)
						.setTitle(
								StringResolver.resolve(owner,
										SysInfoStringIds.warning))
						.setMessage(
								StringResolver.resolve(
										owner,
										SysInfoStringIds.clear_cache_warn))
						.setPositiveButton(android.R.string.yes, removeTask).setNegativeButton(
								android.R.string.no, null).create().show();
			}
		} else {
			// The target class comes from AppUtils.resolveClass rather than from the class literal
			// directly.
			final Intent intent = new Intent(owner,
					AppUtils.resolveClass(ClearHistoryActivity.class));
			owner.startActivity(intent);
		}
	}
}
