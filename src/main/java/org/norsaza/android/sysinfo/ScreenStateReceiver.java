/*
 * On screen on, it posts the service's updater to its handler if CPU, memory icon or network
 * updates are enabled. On any other broadcast it runs the updater once directly and removes its
 * pending posts.
 */
package org.norsaza.android.sysinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver
{
	final StatusUpdaterService service;

	ScreenStateReceiver( StatusUpdaterService service )
	{
		super();
		this.service = service;
	}

	@Override
	public final void onReceive( Context context, Intent intent )
	{
		if ( Intent.ACTION_SCREEN_ON.equals( intent.getAction( ) ) )
		{
			if ( service.updater.cpuEnabled || service.updater.memShowIcon || service.updater.netEnabled )
			{
				service.handler.post( service.updater );
			}
		}
		else
		{
			service.updater.run( );

			service.handler.removeCallbacks( service.updater );
		}
	}
}
