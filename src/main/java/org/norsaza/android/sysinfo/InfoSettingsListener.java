/*
 * Writes each multi-choice dialog toggle into the shared checked array at the clicked row, so
 * whoever holds that array sees the current selection.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class InfoSettingsListener implements
		DialogInterface.OnMultiChoiceClickListener
{
	final SysInfoManager$InfoSettings settings;
	final boolean[] checked;

	InfoSettingsListener(SysInfoManager$InfoSettings settings, boolean[] checked)
	{
		this.settings = settings;
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked)
	{
		checked[which] = isChecked;
	}
}
