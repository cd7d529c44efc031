/*
 * Keeps a boolean array in step with a multi-choice dialog: each toggle writes the new checked
 * state at the item's index.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class MultiChoiceListener implements
		DialogInterface.OnMultiChoiceClickListener {

	final boolean[] selected;

	final SysInfoManager manager;

	MultiChoiceListener(SysInfoManager manager, boolean[] selected) {
		this.manager = manager;
		this.selected = selected;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked) {
		// The array belongs to the creator and must hold an entry for every dialog item, or this
		// index throws.
		selected[which] = isChecked;
	}
}
