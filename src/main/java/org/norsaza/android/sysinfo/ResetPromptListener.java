/*
 * Shows a prompt dialog on the QSystemInfo activity with the prompt and res_change_msg strings. OK
 * runs RestartClickListener, which is given this object, and Cancel only closes the dialog.
 */
package org.norsaza.android.sysinfo;

import android.app.AlertDialog;

final class ResetPromptListener implements ActionCallback
{
	final QSystemInfo info;

	ResetPromptListener(QSystemInfo info)
	{
		this.info = info;
	}

	@Override
	public final void invoke()
	{
		new AlertDialog.Builder(info)
				.setTitle(
						StringResolver.resolve(info,
								SysInfoStringIds.prompt))
				.setMessage(
						StringResolver.resolve(info,
								SysInfoStringIds.res_change_msg))
				.setPositiveButton(
						android.R.string.ok,
						new RestartClickListener(this))
				.setNegativeButton(android.R.string.cancel, null)
				.create().show();
	}
}
