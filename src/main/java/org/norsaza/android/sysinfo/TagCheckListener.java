/*
 * Stores each toggle of the tag multi-choice dialog into the checked array at the clicked row,
 * keeping the two in step.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class TagCheckListener implements
		DialogInterface.OnMultiChoiceClickListener
{
	final ApplicationManager manager;
	final boolean[] checked;

	TagCheckListener(ApplicationManager manager, boolean[] checked)
	{
		this.manager = manager;
		this.checked = checked;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which,
			boolean isChecked)
	{
		checked[which] = isChecked;
	}
}
