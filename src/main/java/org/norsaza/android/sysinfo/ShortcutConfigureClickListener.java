/*
 * Handles the pick in a shortcut-type dialog. It builds an explicit intent for
 * ShortcutAdapterActivity that carries the package name and a type code, then wraps it with a
 * title and icon as the legacy launcher shortcut result. Finally it returns that result with
 * RESULT_OK, dismisses the dialog and finishes the configuring activity.
 */
package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity;
import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity$ShortcutConfigure;

public final class ShortcutConfigureClickListener implements DialogInterface.OnClickListener
{
	/**
	 * Serves both as the Context for intents and resources and as the activity that receives the
	 * result.
	 */
	final ShortcutAdapterActivity$ShortcutConfigure configure;

	public ShortcutConfigureClickListener(ShortcutAdapterActivity$ShortcutConfigure configure)
	{
		this.configure = configure;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent.ShortcutIconResource icon = null;
		String title = null;

		Intent intent = new Intent(configure.getApplicationContext(), ShortcutAdapterActivity.class);
		intent.putExtra("tk", configure.getPackageName());

		// The type code is the chosen position plus one, so position 2 sends tp 3 with the cache
		// icon and title. Any other position leaves tp unset and the title and icon null.
		switch (which)
		{
			case 0:
				intent.putExtra("tp", 1);
				icon = Intent.ShortcutIconResource.fromContext(configure.getApplicationContext(),
						DrawableIds.infoWidgetIcon);
				title = StringResolver.resolve(configure, SysInfoStringIds.info_widget_name);
				break;
			case 1:
				intent.putExtra("tp", 2);
				icon = Intent.ShortcutIconResource.fromContext(configure.getApplicationContext(),
						DrawableIds.taskWidgetIcon);
				title = StringResolver.resolve(configure, SysInfoStringIds.task_widget_name);
				break;
			case 2:
				intent.putExtra("tp", 3);
				icon = Intent.ShortcutIconResource.fromContext(configure.getApplicationContext(),
						DrawableIds.cacheWidgetIcon);
				title = StringResolver.resolve(configure, SysInfoStringIds.cache_widget_name);
				break;
			case 3:
				intent.putExtra("tp", 4);
				icon = Intent.ShortcutIconResource.fromContext(configure.getApplicationContext(),
						DrawableIds.historyWidgetIcon);
				title = StringResolver.resolve(configure, SysInfoStringIds.history_widget_name);
				break;
		}

		// The legacy shortcut extras carry the launch intent, the display name and an icon
		// resource reference.
		Intent shortcutIntent = new Intent();
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		// The result is set before finish so that it is returned to the caller when the activity
		// closes.
		configure.setResult(Activity.RESULT_OK, shortcutIntent);
		dialog.dismiss();
		configure.finish();
	}
}
