/*
 * Receives the completion callback of a package-data removal and then asks the owning task's
 * manager to update its stored sizes.
 */
package org.norsaza.android.sysinfo;

import android.content.pm.IPackageDataObserver;

final class CacheRemovedObserver extends IPackageDataObserver.Stub
{
    private final CacheClearObserver task;

    CacheRemovedObserver( CacheClearObserver task )
    {
        this.task = task;
    }

    public void onRemoveCompleted( String pn, boolean succeeded )
    {
        // The package name and success flag are ignored, so sizes are updated after every
        // completion.
        this.task.owner.manager.updateSizes( this.task.sizes );
    }
}
