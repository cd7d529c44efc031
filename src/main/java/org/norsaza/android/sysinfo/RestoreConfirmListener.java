package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the dialog's include and exclude choices to all archives. Each tag name in packageNames
 * is a preference key holding a set of package names.
 */
final class RestoreConfirmListener implements DialogInterface.OnClickListener
{
	final RestoreAppActivity activity;

	final List packageNames;

	final Set includedTags;

	final List archives;

	final Set excludedTags;

	RestoreConfirmListener( RestoreAppActivity activity, List packageNames,
			Set includedTags, List archives, Set excludedTags )
	{
		this.activity = activity;
		this.packageNames = packageNames;
		this.includedTags = includedTags;
		this.archives = archives;
		this.excludedTags = excludedTags;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		final SharedPreferences pref = activity.getSharedPreferences( "RestoreAppActivity", Context.MODE_PRIVATE );

		for ( int i = 0; i < packageNames.size( ); i++ )
		{
			final String _tag = (String) packageNames.get( i );

			// loads existing tag
			final Set tags = AppUtils.getStringSet( pref, _tag );
			// Tags in neither set are saved back unchanged.
			if ( includedTags.contains( _tag ) )
			{
				// adds all archives to the tag
				for ( Object o : archives )
				{
					final AppItem item = (AppItem) o;
					tags.add( item.packageName );
				}
			}
			else if ( excludedTags.contains( _tag ) )
			{
				// removes all archives from the tag
				for ( Object o : archives )
				{
					final AppItem item = (AppItem) o;
					tags.remove( item.packageName );
				}
			}

			// saves any changes
			AppUtils.putStringSet( pref, _tag, tags );
		}

		// The list is reloaded in mode 7 when the current tag changed, and in mode 6 on any
		// change. Otherwise tags are reapplied in place and message 204 refreshes the view.
		if ( activity.mode == 7
				&& ( excludedTags.contains( activity.currentTag ) || includedTags.contains( activity.currentTag ) ) )
		{
			// reloads app list
			activity.reload( activity.mode,
					activity.pendingArchives,
					activity.currentTag );
		}
		else if ( activity.mode == 6
				&& ( !includedTags.isEmpty( ) || !excludedTags.isEmpty( ) ) )
		{
			// reloads app list
			activity.reload( activity.mode,
					activity.pendingArchives,
					activity.currentTag );
		}
		else
		{
			// rebuilds tag map
			final Map map = new HashMap( );

			for ( Object element : packageNames )
			{
				final String pack = (String) element;
				final Set tags = AppUtils.getStringSet( pref, pack );
				// Tags with no packages are left out of the map.
				if ( tags.size( ) > 0 )
				{
					map.put( pack, tags );
				}
			}

			// applies tags to all archives
			for ( Object o : archives )
			{
				final AppItem item = (AppItem) o;
				RestoreAppActivity.applyTags( item, map );
			}

			activity.handler.sendEmptyMessage( 204 );
		}
	}
}
