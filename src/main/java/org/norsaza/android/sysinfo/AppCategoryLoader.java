/*
 * Builds the category entries for the application manager and hands them to the manager's handler
 * as message 208. It reads the private "ApplicationManager" preferences, counts installed packages
 * through manager.filterApps when show_count is set, and resolves the names of the fixed
 * categories. It then adds one AppEntry for each category that buildCategorySet keeps: the fixed
 * ones first, in a set order, then the custom tags.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class AppCategoryLoader implements Runnable
{
	final ApplicationManager manager;

	AppCategoryLoader(ApplicationManager manager)
	{
		this.manager = manager;
	}

	@Override
	public final void run()
	{
		SharedPreferences settings = manager.getSharedPreferences(
				"ApplicationManager",
				Context.MODE_PRIVATE);

		// When show_count is off, installed stays null and every size below stays zero, so
		// filterApps is never called.
		boolean calcCount = AppUtils.getBooleanPref(settings,
				"show_count");

		List<ApplicationInfo> installed = null;
		int userSize = 0;
		int systemSize = 0;
		if (calcCount)
		{
			installed = manager.getPackageManager()
					.getInstalledApplications(0);

			// count system apps, the rest are user apps
			List sysApps = manager.filterApps(installed, null, null,
					1);

			systemSize = (sysApps != null) ? sysApps.size() : 0;

			// The user count is derived by subtraction: with 120 installed and 35 matched by mode
			// 1, userSize is 85.
			userSize = (installed != null) ? installed.size() - systemSize : 0;
		}

		List<String> tags = AppUtils.parseTags(AppUtils.getStringPref(
				settings, "custom_tags", null));

		// categories
		String tagNone = StringResolver.resolve(manager, SysInfoStringIds.untagged);
		String recent = StringResolver.resolve(manager, SysInfoStringIds.recent);
		String appUser = StringResolver.resolve(manager, SysInfoStringIds.user_apps);
		String appSystem = StringResolver.resolve(manager, SysInfoStringIds.sys_apps);
		String appAll = StringResolver.resolve(manager, SysInfoStringIds.all_apps);

		Set<String> ids = AppUtils.buildCategorySet(settings, tags, tagNone, recent,
				appUser, appSystem, appAll);

		List<AppEntry> cats = new ArrayList<AppEntry>();

		Resources res = manager.getResources();
		// Entries are appended in a fixed order (all, system, user, recent, untagged, then custom
		// tags), and the type values 0 to 5 follow that order.
		if (ids.contains(appAll))
		{
			AppEntry allApps = new AppEntry();
			allApps.id = appAll;
			allApps.type = 0;
			// The sum equals installed.size() whenever counting is on.
			allApps.size = userSize + systemSize;
			allApps.icon = new SoftReference<Drawable>(res.getDrawable(DrawableIds.allAppsIcon));
			cats.add(allApps);
		}

		if (ids.contains(appSystem))
		{
			AppEntry sysApps = new AppEntry();
			sysApps.id = appSystem;
			sysApps.type = 1;
			sysApps.size = systemSize;
			sysApps.icon = new SoftReference<Drawable>(
					res.getDrawable(DrawableIds.sysAppsIcon));
			cats.add(sysApps);
		}

		if (ids.contains(appUser))
		{
			AppEntry userApps = new AppEntry();
			userApps.id = appUser;
			userApps.type = 2;
			userApps.size = userSize;
			userApps.icon = new SoftReference<Drawable>(
					res.getDrawable(DrawableIds.userAppsIcon));
			cats.add(userApps);
		}

		if (ids.contains(recent))
		{
			AppEntry lastUsed = new AppEntry();
			lastUsed.id = recent;
			lastUsed.type = 3;
			lastUsed.size = calcCount ? manager.filterApps(installed, null,
					null, 3).size() : 0;
			lastUsed.icon = new SoftReference<Drawable>(
					res.getDrawable(DrawableIds.recentIcon));
			cats.add(lastUsed);
		}

		if (ids.contains(tagNone))
		{
			AppEntry noTag = new AppEntry();
			noTag.id = tagNone;
			noTag.type = 4;
			// The untagged count uses the full parsed tag list, because the retainAll below runs
			// later and narrows that same list.
			noTag.size = calcCount ? manager.filterApps(installed, null, tags,
					4).size() : 0;
			noTag.icon = new SoftReference<Drawable>(
					res.getDrawable(DrawableIds.untaggedIcon));
			cats.add(noTag);
		}

		if (tags != null)
		{
			// Drops custom tags that buildCategorySet did not keep, so they get no entry; this
			// changes the list parsed above in place.
			tags.retainAll(ids);

			for (int i = 0; i < tags.size(); i++)
			{
				String tag = tags.get(i);
				AppEntry custom = new AppEntry();
				custom.id = tag;
				custom.type = 5;
				custom.size = calcCount ? manager.filterApps(installed, tag,
						null, 5).size() : 0;
				custom.icon = new SoftReference<Drawable>(
						res.getDrawable(DrawableIds.recentIcon));
				cats.add(custom);
			}
		}

		// Both int arguments are zero and the list travels as the message object.
		manager.handler.sendMessage(manager.handler
				.obtainMessage(
						208,
						0, 0, cats));
	}
}
