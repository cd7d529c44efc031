/*
 * Holds the shared list of application entries behind methods synchronized on the instance. merge
 * reconciles the list with a fresh scan, and snapshot hands out copies. Entries with package info
 * are also indexed by package name, so a rescan updates the existing object in place rather than
 * adding a second one. Sorting happens in place, using either stored preference settings or the
 * default name comparator.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

final class ApplicationList
{
	ArrayList items;

	/**
	 * Maps a package name to the single entry object kept for it; entries whose info is null never
	 * go in here.
	 */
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

	/**
	 * Callers get a new list they can iterate without holding the lock, but the entry objects
	 * themselves are shared.
	 */
	final synchronized ArrayList snapshot()
	{
		ArrayList list = new ArrayList();
		list.addAll(items);
		return list;
	}

	final synchronized void merge(final ArrayList updates)
	{
		// Drop items that are no longer in the update list
		items.retainAll(updates);

		int size = updates.size();
		AppEntry update = null;
		AppEntry other = null;
		for (int i = 0; i < size; i++)
		{
			update = (AppEntry) updates.get(i);
			// Without package info, an entry is matched through equals against the list, and only
			// its order is copied onto a match.
			if (update.info == null)
			{
				int index = items.indexOf(update);
				if (index == -1)
				{
					items.add(update);
				}
				else
				{
					other = (AppEntry) items.get(index);
					other.order = update.order;
				}
			}
			else
			{
				// For a known package, the stored object is kept and its fields are overwritten
				// from the update.
				other = (AppEntry) itemsByPackage.get(update.info.packageName);
				if (other == null)
				{
					itemsByPackage.put(update.info.packageName, update);
				}
				else
				{
					// Update existing item
					other.info = update.info;
					other.label = update.label;
					other.selected = update.selected;
					other.enabled = update.enabled;
					other.system = update.system;
					other.running = update.running;
					other.cached = update.cached;
					other.pinned = update.pinned;
					other.checked = update.checked;
					other.hidden = update.hidden;

					// Switching to the stored object makes the contains check below test that
					// object, so the list holds one entry per package.
					update = other;
				}

				if (!items.contains(update))
				{
					items.add(update);
				}
			}
		}
	}

	final synchronized void loadSortOrder(Context context, final String defaultSortOrder,
			final int defaultSortDirection)
	{
		// Four sort settings are read from the private "ApplicationManager" preferences, passing
		// the caller's defaults to each read.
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
		// Sorts the same backing list in place, under the instance lock.
		Collections.sort(items, new AppNameComparator());
	}
}
