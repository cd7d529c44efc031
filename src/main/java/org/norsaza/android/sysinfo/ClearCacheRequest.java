/*
 * Bundles the service, the start intent and its start id, so one worker thread carries everything
 * for a single clear request.
 */
package org.norsaza.android.sysinfo;

import android.content.Intent;

/**
 * One start request of the clear-cache service.
 */
final class ClearCacheRequest {

    final ClearCacheService service;

    final Intent target;

    final int startId;

    ClearCacheRequest(ClearCacheService service, Intent target, int startId) {
        this.service = service;
        this.target = target;
        this.startId = startId;
    }
}
