/*
 * Reacts to battery broadcasts in one of two modes fixed at construction, with exactly one of the
 * activity and the service non-null. In activity mode the intent is handed to the battery list's
 * adapter; in service mode the shared battery notification is updated in place and reposted.
 */
package org.norsaza.android.sysinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ListView;

/**
 * Receives ACTION_BATTERY_CHANGED for the battery screen (its list is refreshed) or for the
 * status-bar service (the battery notification, id 6, is posted).
 */
final class BatteryReceiver extends BroadcastReceiver {

    private final BatteryInfoActivity activity;

    private final StatusUpdaterService service;

    BatteryReceiver( BatteryInfoActivity activity ) {
        this.activity = activity;
        this.service = null;
    }

    BatteryReceiver( StatusUpdaterService service ) {
        this.activity = null;
        this.service = service;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // The activity's battery list must already carry a BatteryAdapter, or the cast fails.
        if ( activity != null ) {
            ListView list = (ListView) activity.findViewById( IdRes.batteryList );
            ( (BatteryAdapter) list.getAdapter() ).update( intent );
            return;
        }
        Notification notification = service.batteryNotification;
        int level = BatteryAdapter.levelPercent( intent );
        // The percentage becomes the icon level, so a level-list status icon shows the matching
        // step; reposting under the same id replaces the earlier notification.
        notification.iconLevel = level;
        AppUtils.buildNotification( notification, service,
                StringResolver.resolve( service, SysInfoStringIds.battery_level ) + ": " + level + "%",
                StringResolver.resolve( service, BatteryAdapter.statusText(
                        intent.getIntExtra( BatteryManager.EXTRA_STATUS, 0 ) ) ),
                notification.contentIntent );
        ( (NotificationManager) service.getSystemService( Context.NOTIFICATION_SERVICE ) )
                .notify( 6, notification );
    }
}
