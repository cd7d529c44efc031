/*
 * Receives the result of a package-data removal. It then either repeats the cache clearing through
 * ApplicationManager.clearCacheMethod with a CacheRemovedObserver, or passes the stored sizes
 * array to the owning CacheClearTask's callback. Both callback arguments are ignored; only the
 * sizes captured at construction decide what happens.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.util.Log;

final class CacheClearObserver extends IPackageDataObserver.Stub {

	final CacheClearTask owner;
	final long[] sizes;
	final PackageManager packageManager;

	CacheClearObserver(CacheClearTask owner, long[] sizes,
			PackageManager packageManager) {
		this.owner = owner;
		this.sizes = sizes;
		this.packageManager = packageManager;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onRemoveCompleted(final String packageName,
			final boolean succeeded) {
		// Only the first element of sizes is read. A null or empty array gives 0, which never
		// triggers the repeat.
		final long size = sizes != null && sizes.length > 0 ? sizes[0] : 0L;
		// For example, a size of 1500000000 passes the 1000000000 threshold, so the clear method
		// is invoked once more and this call returns without calling onCleared.
		if (size > 1000000000L) {
			// for sizes above 1GB, run the cache clearing once more
			try {
				ApplicationManager.clearCacheMethod.invoke(packageManager,
						size, new CacheRemovedObserver(this));
				return;
			} catch (Exception e) {
				// If the reflective call throws, the error is logged and control falls through to
				// onCleared, so the owner is still notified.
				Log.e(ApplicationManager.class.getName(), e.getLocalizedMessage(), e);
			}
		}

		owner.callback.onCleared(sizes);
	}
}
