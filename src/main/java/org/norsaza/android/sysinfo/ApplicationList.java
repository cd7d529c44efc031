package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Keeps entries in display order plus an index by package name. Every method locks the instance,
 * and snapshot() hands out a copy that callers can read while merges and sorts change items.
 */
final class ApplicationList
{
	ArrayList items;

	HashMap itemsByPackage;

	ApplicationList()
	{
		items = new ArrayList();
		itemsByPackage = new HashMap();
	}

	final synchronized void clear()
	{
		items.clear();
		itemsByPackage.clear();
	}

	final synchronized ArrayList snapshot()
	{
		ArrayList list = new ArrayList();
		list.addAll(items);
		return list;
	}

	/**
	 * Reuses existing entry objects where possible so references held elsewhere stay valid. New
	 * entries are appended, so items stay unsorted until a sort method runs.
	 */
	final synchronized void merge(final ArrayList updates)
	{
		// Drop items that are no longer in the update list
		items.retainAll(updates);

		int size = updates.size();
		AppEntry bi = null;
		AppEntry other = null;
		for (int i = 0; i < size; i++)
		{
			bi = (AppEntry) updates.get(i);
			// Entries without info are matched by equals() and only take the new order.
			if (bi.info == null)
			{
				int index = items.indexOf(bi);
				if (index == -1)
				{
					items.add(bi);
				}
				else
				{
					other = (AppEntry) items.get(index);
					other.order = bi.order;
				}
			}
			else
			{
				other = (AppEntry) itemsByPackage.get(bi.info.packageName);
				if (other == null)
				{
					itemsByPackage.put(bi.info.packageName, bi);
				}
				else
				{
					// Update existing item
					other.info = bi.info;
					other.label = bi.label;
					other.selected = bi.selected;
					other.enabled = bi.enabled;
					other.system = bi.system;
					other.running = bi.running;
					other.cached = bi.cached;
					other.pinned = bi.pinned;
					other.checked = bi.checked;
					other.hidden = bi.hidden;

					// Continue with the existing instance so it, not the update copy, is checked
					// and added.
					bi = other;
				}

				if (!items.contains(bi))
				{
					items.add(bi);
				}
			}
		}
	}

	final synchronized void loadSortOrder(Context context, final String defaultSortOrder,
			final int defaultSortDirection)
	{
		SharedPreferences prefs = context.getSharedPreferences("ApplicationManager",
				Context.MODE_PRIVATE);
		int primary = ApplicationManager.readSortSetting(prefs, "sort_order_type", 0,
				defaultSortOrder, defaultSortDirection);
		int primaryDirection = ApplicationManager.readSortSetting(prefs, "sort_direction", 1,
				defaultSortOrder, defaultSortDirection);
		int secondary = ApplicationManager.readSortSetting(prefs, "secondary_sort_order_type", 0,
				defaultSortOrder, defaultSortDirection);
		int secondaryDirection = ApplicationManager.readSortSetting(prefs,
				"secondary_sort_direction", 1, defaultSortOrder, defaultSortDirection);

		// Sort the list
		Collections.sort(items,
				new ItemComparator(primary, primaryDirection, secondary, secondaryDirection));
	}

	final synchronized void sortByDefault()
	{
		Collections.sort(items, new AppNameComparator());
	}
}
