/*
 * Stores the text typed into a dialog's EditText as the app_export_dir extra of the given Intent.
 * It then dismisses the dialog and asks the owning settings screen to refresh its export-directory
 * summary.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

final class ExportDirClickListener implements DialogInterface.OnClickListener {

	final EditText input;
	final Intent intent;
	final ApplicationManager$AppSettings owner;

	ExportDirClickListener(ApplicationManager$AppSettings owner,
			EditText input, Intent intent) {
		this.owner = owner;
		this.input = input;
		this.intent = intent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String exportDir = input.getText().toString();
		// Surrounding spaces are trimmed, and blank input becomes null so the default below
		// applies. For example, "  " is stored as /sdcard/backups/.
		if (exportDir != null) {
			exportDir = exportDir.trim();
			if (exportDir.length() == 0) {
				exportDir = null;
			}
		}

		if (exportDir == null) {
			exportDir = "/sdcard/backups/";
		}

		intent.putExtra("app_export_dir", exportDir);

		dialog.dismiss();

		owner.updateExportDirSummary();
	}
}
