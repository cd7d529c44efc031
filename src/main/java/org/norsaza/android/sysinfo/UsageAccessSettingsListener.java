/*
 * Opens the system usage-access settings screen through AppUtils.startIntent whenever any dialog
 * button is pressed; the button is not checked.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class UsageAccessSettingsListener implements DialogInterface.OnClickListener
{
	final Context context;

	UsageAccessSettingsListener( Context ctx )
	{
		this.context = ctx;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		AppUtils.startIntent( context, new Intent( Settings.ACTION_USAGE_ACCESS_SETTINGS ), false );
	}
}
