/*
 * Handles the end-all click. If the ProcessManager preference show_kill_warn is set, it shows a
 * warning dialog whose OK button goes through ConfirmClickListener; otherwise it calls
 * killProcesses(null) directly.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

final class KillAllClickListener implements View.OnClickListener
{
	final ProcessManager manager;

	KillAllClickListener(ProcessManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void onClick(View view)
	{
		if (AppUtils.getBooleanPref(manager, "ProcessManager",
				"show_kill_warn"))
		{
			// Cancel has no listener, so it only closes the dialog.
			AppUtils.createDialog(manager)
					.setTitle(
							StringResolver.resolve(manager,
									SysInfoStringIds.warning))
					.setMessage(
							StringResolver.resolve(manager,
									SysInfoStringIds.end_all_prompt))
					.setPositiveButton(
							android.R.string.ok,
							new ConfirmClickListener(this))
					.setNegativeButton(android.R.string.cancel,
							null).create().show();
		}
		else
		{
			manager.killProcesses(null);
		}
	}
}
