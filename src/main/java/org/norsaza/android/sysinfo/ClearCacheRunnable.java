/*
 * Clears the cache for the request's target using the request's service, then stops the service
 * for that request's start id.
 */
package org.norsaza.android.sysinfo;

final class ClearCacheRunnable implements Runnable
{
    private final ClearCacheRequest owner;

    ClearCacheRunnable( ClearCacheRequest clearCacheRequest )
    {
        this.owner = clearCacheRequest;
    }

    public void run()
    {
        ClearCacheService.clearCache( this.owner.service,
                this.owner.target );
        // stopSelfResult stops the service only if this start id is still the most recent one.
        this.owner.service.stopSelfResult( this.owner.startId );
    }
}
