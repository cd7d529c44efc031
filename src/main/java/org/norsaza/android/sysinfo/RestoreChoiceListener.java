/*
 * Records a dialog choice into the Intent under the given key, where the first item maps to 1 and
 * any other to -1. It then dismisses the dialog and calls
 * RestoreAppActivity$RestoreAppSettings.applyChoice for that key.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

final class RestoreChoiceListener implements DialogInterface.OnClickListener {

	final String key;

	final Intent intent;

	final RestoreAppActivity$RestoreAppSettings settings;

	RestoreChoiceListener(RestoreAppActivity$RestoreAppSettings settings,
			Intent intent, String key) {
		this.settings = settings;
		this.intent = intent;
		this.key = key;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// the first item maps to 1, any other to -1
		intent.putExtra(key, which == 0 ? 1 : -1);

		dialog.dismiss();

		settings.applyChoice(key);
	}
}
