/*
 * Applies a tag-removal dialog to a settings intent. Checked tags are removed, the rest are
 * written back as the joined custom_tags extra, and the removed names are merged into the
 * removed_tags list extra. Afterwards it refreshes the preference summaries and rebuilds the
 * custom tag preference from the updated intent.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import java.util.ArrayList;
import java.util.List;

final class TagRemoveListener implements DialogInterface.OnClickListener
{
	final List tags;
	final boolean[] checked;

	final Context context;
	final Intent intent;
	final Preference visibilityPref;
	final Preference customPref;
	final String[] keys;

	TagRemoveListener(List tags, boolean[] checked, Context context, Intent intent,
			Preference visibilityPref, String[] keys, Preference customPref)
	{
		this.tags = tags;
		this.checked = checked;
		this.context = context;
		this.intent = intent;
		this.visibilityPref = visibilityPref;
		this.keys = keys;
		this.customPref = customPref;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		ArrayList<String> selected = new ArrayList<String>();
		ArrayList<String> removed = new ArrayList<String>();
		
		for (int i = 0, len = tags.size(); i < len; i++)
		{
			if (!checked[i])
			{
				selected.add((String) tags.get(i));
			}
			else
			{
				removed.add((String) tags.get(i));
			}
		}

		// If no tag was checked, a toast says there is nothing to remove and the intent is left
		// unchanged.
		if (tags.size() == selected.size())
		{
			AppUtils.showToast(context,
					SysInfoStringIds.no_item_remove);
		}
		else
		{
			// replace the tags set
			if (selected.size() == 0)
			{
				intent.removeExtra("custom_tags");
			}
			else
			{
				intent.putExtra("custom_tags", AppUtils
						.joinTags(selected));
			}
			
			// remove the related categories
			ArrayList<String> currentRemoved = intent.getStringArrayListExtra("removed_tags");
			// Removed names build up across repeated removals without duplicates; for example,
			// existing [a] plus removed [a, b] gives [a, b].
			currentRemoved = (currentRemoved == null)?new ArrayList<String>():currentRemoved;
			
			for (String rem : removed)
			{
				if (!currentRemoved.contains(rem))
				{
					currentRemoved.add(rem);
				}
			}
			
			intent.putStringArrayListExtra("removed_tags", currentRemoved);
			
			// Both calls read the intent, so they must run after its extras are updated.
			AppUtils.refreshSummaries(context, intent, visibilityPref, keys);
			
			AppUtils.initCustomTags(context, intent, customPref);
		}
	}
}
