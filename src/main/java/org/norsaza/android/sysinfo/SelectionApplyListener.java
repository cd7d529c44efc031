package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Sets each app's selected flag from the checked state of its backup state.
 */
final class SelectionApplyListener implements DialogInterface.OnClickListener {

	final ApplicationManager manager;
	final boolean[] selected;

	SelectionApplyListener(ApplicationManager owner, boolean[] selected) {
		this.manager = owner;
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final ListView listView = manager.getListView();
		final int count = listView.getCount();
		AppEntry appEntry;

		for (int i = 0; i < count; i++) {
			appEntry = (AppEntry) listView.getItemAtPosition(i);
			// Only backup states 0 to 3 are read from selected, and entries with other states
			// keep their flag. selected needs at least four entries.
			if (appEntry.backupState >= 0 && appEntry.backupState <= 3) {
				appEntry.selected = selected[appEntry.backupState];
			}
		}

		// When nothing is left selected, the owner is told before the list refreshes.
		if (ApplicationManager.countSelected(listView) == 0) {
			manager.onNoneSelected();
		}

		((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
	}
}
