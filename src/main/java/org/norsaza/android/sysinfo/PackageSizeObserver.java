/*
 * Fills in code, data and cache sizes for cached AppEntry items and counts down a shared
 * CountDownLatch for each query, so a caller can wait for a batch. On Android O and later it
 * queries StorageStatsManager through reflection and finishes within the call. Earlier releases
 * invoke ApplicationManager.getSizeMethod with this object as the observer, and the result arrives
 * in onGetStatsCompleted. Results go into the entry found by package name in
 * ApplicationList.itemsByPackage, written under a lock on that cache.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

final class PackageSizeObserver extends IPackageStatsObserver.Stub
{
	private CountDownLatch latch;
	private Context context;
	private ApplicationList cache;

	PackageSizeObserver(CountDownLatch latch, Context context,
			ApplicationList cache)
	{
		this.latch = latch;
		this.context = context;
		this.cache = cache;
	}

	final void queryPackageSize(String packageName, PackageManager pm)
	{
		if (AppUtils.sdkInt >= Build.VERSION_CODES.O)
		{
			boolean handled = false;
			// If stats support is missing or any reflective step throws, handled stays false and
			// the entry gets zero sizes, so it is still filled.
			if (AppUtils.supportsStorageStats(context))
			{
				try
				{
					Object statsManager = context.getSystemService("storagestats");
					if (statsManager != null)
					{
						// The classes are looked up by name, so this class still loads on releases
						// where they don't exist; the query targets the default volume for the
						// current user.
						Class<?> stmClazz = Class.forName("android.app.usage.StorageStatsManager");
						Class<?> utClazz = Class.forName("android.os.UserHandle");
						Object stats = stmClazz.getDeclaredMethod("queryStatsForPackage", UUID.class, String.class, utClazz).invoke(
								statsManager, Class.forName("android.os.storage.StorageManager").getDeclaredField("UUID_DEFAULT").get(null), 
								packageName,
								android.os.Process.class.getDeclaredMethod("myUserHandle").invoke(null));
	
						if (stats != null)
						{
							Class<?> ssClazz = Class.forName("android.app.usage.StorageStats");
							Method getAppBytes = ssClazz.getDeclaredMethod("getAppBytes");
							Method getDataBytes = ssClazz.getDeclaredMethod("getDataBytes");
							Method getCacheBytes = ssClazz.getDeclaredMethod("getCacheBytes");
	
							updateSizes(packageName, (Long)getAppBytes.invoke(stats),
									(Long)getDataBytes.invoke(stats), (Long)getCacheBytes.invoke(stats));
							handled = true;
						}
					}
				}
				catch (Exception e)
				{
					Log.e(ApplicationManager.class.getName(),
							e.getLocalizedMessage(), e);
				}
			}
			
			if (!handled)
			{
				updateSizes(packageName, 0, 0, 0);
			}
			// On this path the latch is always counted down here, success or not, because no
			// callback follows.
			latch.countDown();
		}
		else
		{
			// Older releases report through onGetStatsCompleted, which counts the latch down; a
			// missing or failed call counts it down here.
			if (ApplicationManager.getSizeMethod != null)
			{
				try
				{
					ApplicationManager.getSizeMethod.invoke(pm,
							packageName, this);
				}
				catch (Exception e)
				{
					Log.e(ApplicationManager.class.getName(),
							e.getLocalizedMessage(), e);
					latch.countDown();
				}
			}
			else
			{
				latch.countDown();
			}
		}
	}
	
	private void updateSizes(String packageName, long code, long data, long cache)
	{
		// Packages without a cached entry are skipped, and the lookup happens before the lock is
		// taken.
		AppEntry entry = (AppEntry) this.cache.itemsByPackage.get(packageName);
		if (entry != null)
		{
			synchronized (this.cache)
			{
				// With sizes a, b and c the text reads "a + b (c)", each part formatted by
				// formatSize.
				entry.sizeText = AppUtils.formatSize(context, code)
						+ " + " + AppUtils.formatSize(context, data)
						+ " (" + AppUtils.formatSize(context, cache)
						+ ")";
				entry.size = code;
				entry.dataSize = data;
				entry.cacheSize = cache;
			}
		}
	}

	@Override
	public final void onGetStatsCompleted(PackageStats stats, boolean succeeded)
	{
		if (stats != null)
		{
			updateSizes(stats.packageName, stats.codeSize, stats.dataSize, stats.cacheSize);
		}

		// This runs even when stats is null or the query failed, so a waiting caller is released.
		latch.countDown();
	}
}
