/*
 * Forwards any button press of a dialog to SysInfoManager$InfoSettings.applySettings, regardless
 * of which button was pressed.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class InfoSettingsClickListener implements DialogInterface.OnClickListener {

	final SysInfoManager$InfoSettings settings;

	InfoSettingsClickListener(SysInfoManager$InfoSettings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i) {
		settings.applySettings();
	}
}
