package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Applies the dialog's include and exclude choices to all archives. Each tag name in tagNames
 * is a preference key holding a set of package names.
 */
final class RestoreConfirmListener implements DialogInterface.OnClickListener
{
	final RestoreAppActivity activity;

	final List tagNames;

	final Set includedTags;

	final List archives;

	final Set excludedTags;

	RestoreConfirmListener( RestoreAppActivity activity, List tagNames,
			Set includedTags, List archives, Set excludedTags )
	{
		this.activity = activity;
		this.tagNames = tagNames;
		this.includedTags = includedTags;
		this.archives = archives;
		this.excludedTags = excludedTags;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		final SharedPreferences pref = activity.getSharedPreferences( "RestoreAppActivity", Context.MODE_PRIVATE );

		for ( int i = 0; i < tagNames.size( ); i++ )
		{
			final String tag = (String) tagNames.get( i );

			// loads existing tag
			final Set tags = AppUtils.getStringSet( pref, tag );
			// Tags in neither set are saved back unchanged.
			if ( includedTags.contains( tag ) )
			{
				// adds all archives to the tag
				for ( Object o : archives )
				{
					final AppItem item = (AppItem) o;
					tags.add( item.packageName );
				}
			}
			else if ( excludedTags.contains( tag ) )
			{
				// removes all archives from the tag
				for ( Object o : archives )
				{
					final AppItem item = (AppItem) o;
					tags.remove( item.packageName );
				}
			}

			// saves any changes
			AppUtils.putStringSet( pref, tag, tags );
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

			for ( Object element : tagNames )
			{
				final String tag = (String) element;
				final Set tags = AppUtils.getStringSet( pref, tag );
				// Tags with no packages are left out of the map.
				if ( tags.size( ) > 0 )
				{
					map.put( tag, tags );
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
