/*
 * Confirms removal of the checked rows from a list setting kept as a string-list extra on the
 * intent. Only unchecked rows are kept, by their first column, and settings.saveSetting then
 * persists the change using key, index and value.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;

import java.util.ArrayList;

final class ProcessRemoveListener implements DialogInterface.OnClickListener
{
	final ProcessManager$ProcessSettings settings;
	
	final String[][] items;
	final boolean[] checked;
	final Intent intent;
	final String key;
	
	final int index;
	final int value;

	ProcessRemoveListener(ProcessManager$ProcessSettings settings, String[][] items,
			boolean[] checked, Intent intent, String key, int index, int value)
	{
		this.settings = settings;
		this.items = items;
		this.checked = checked;
		this.intent = intent;
		this.key = key;
		
		this.index = index;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ArrayList<String> selected = new ArrayList<String>();
		for (int i = 0, len = items.length; i < len; i++)
		{
			if (!checked[i])
			{
				selected.add(items[i][0]);
			}
		}

		// With nothing checked, a toast is shown and dismiss is not called; if every row is
		// checked, the extra is removed entirely.
		if (selected.size() == items.length)
		{
			AppUtils.showToast(settings, SysInfoStringIds.no_item_remove);
		}
		else
		{
			if (selected.size() == 0)
			{
				intent.removeExtra(key);
			}
			else
			{
				intent.putStringArrayListExtra(key, selected);
			}

			dialog.dismiss();

			settings.saveSetting(key, index, value);
		}
	}
}
