/*
 * Runs on its own thread to find archive files under the given roots, read each as a package
 * archive, and report progress and results to the handler. It sends what 202 with the archive
 * count, then 201 once for each archive, and finally what 1 with the list of FileNode groups. The
 * final message is sent even when no archives are found or the run is cancelled. Archives are
 * grouped by package name, compared with the installed version, tagged from the saved custom tags,
 * and sorted by the saved sort preferences.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ArchiveAppLoader extends Thread
{
	private Context context;

	private Handler handler;

	private Set tags;

	private FileFilter filter;

	/**
	 * Set from another thread and checked before each archive, so a cancelled run stops early but
	 * still posts the partial list.
	 */
	volatile boolean cancelled;

	private File[] files;

	ArchiveAppLoader( Context context, Handler handler, Set tags,
			FileFilter filter, File... files )
	{
		super( "ArchiveAppLoader" );
		this.context = context;
		this.handler = handler;
		this.tags = tags;
		this.filter = filter;
		this.files = files;
	}

	@Override
	public final void run( )
	{
		final List archives = new ArrayList( );

		final SharedPreferences pref = context.getSharedPreferences( "RestoreAppActivity", Context.MODE_PRIVATE );

		// With null files no search runs, and the run ends by posting an empty list.
		if ( files != null )
		{
			archives.addAll( RestoreAppActivity.findArchives( AppUtils.getBooleanPref( pref,
					"search_sub_dir" ),
					tags,
					filter,
					files ) );
		}

		final List totalList = new ArrayList( );

		// group by package name
		final Map groups = new HashMap( );

		if ( archives.size( ) > 0 )
		{
			handler.sendMessage( handler.obtainMessage( 202,
					archives.size( ),
					0 ) );

			// pre-loads tags
			final String defString = AppUtils.getStringPref( pref,
					"custom_tags",
					null );

			// This local list of tag names shadows the tags field, which is only passed to
			// findArchives.
			final List tags = AppUtils.parseTags( defString );

			final Map tagsMap;
			if ( tags != null )
			{
				// loads tag map
				tagsMap = new HashMap( );

				for ( Object element : tags )
				{
					final String tag = (String) element;

					// loads existing tag
					final Set packages = AppUtils.getStringSet( pref, tag );
					// Tags with no saved packages are left out of the map.
					if ( packages.size( ) > 0 )
					{
						tagsMap.put( tag, packages );
					}
				}
			}
			else
			{
				tagsMap = null;
			}

			final PackageManager manager = context.getPackageManager( );

			final int count = archives.size( );

			for ( int i = 0; i < count && !cancelled; i++ )
			{
				final File archive = (File) archives.get( i );

				handler.sendMessage( handler.obtainMessage( 201,
						"..." ) );

				final PackageInfo pi = manager.getPackageArchiveInfo( archive.getAbsolutePath( ),
						0 );
				if ( pi != null )
				{
					final AppItem item = new AppItem( );
					item.file = archive;
					item.packageName = pi.packageName;
					item.size = archive.length( );
					item.sizeText = AppUtils.formatSize( context, item.size );

					// Falls back to the version code when the archive has no version name; it is
					// replaced below if the package is installed.
					item.versionText = pi.versionName == null ? String.valueOf( pi.versionCode )
							: pi.versionName;
					item.versionCode = pi.versionCode;

					if ( pi.packageName != null )
					{
						try
						{
							final PackageInfo pkg = manager.getPackageInfo( pi.packageName,
									0 );

							item.versionText = StringResolver.resolve( context,
									SysInfoStringIds.installed_ver,
									pi.versionName == null ? String.valueOf( pi.versionCode )
											: pi.versionName,
									pkg.versionName == null ? String.valueOf( pkg.versionCode )
											: pkg.versionName );

							// versionState compares the installed version with the archive: 1 when
							// the archive is newer (e.g. installed 5, archive 7), 2 when equal, 3
							// when older; it is left unset when the package is not installed.
							if ( pkg.versionCode < pi.versionCode )
							{
								item.versionState = 1;
							}
							else if ( pkg.versionCode == pi.versionCode )
							{
								item.versionState = 2;
							}
							else
							{
								item.versionState = 3;
							}
						}
						catch ( PackageManager.NameNotFoundException e )
						{// ignore
						}

						// tagsMap is non-null whenever tags is, so applyTags always receives the
						// built map.
						if ( tags != null )
						{
							RestoreAppActivity.applyTags( item, tagsMap );
						}
					}

					if ( pi.applicationInfo != null )
					{
						// The label is resolved through the application info; a missing
						// publicSourceDir is pointed at the archive file itself.
						if ( pi.applicationInfo.publicSourceDir == null )
						{
							pi.applicationInfo.publicSourceDir = archive.getAbsolutePath( );
						}
						item.label = manager.getApplicationLabel( pi.applicationInfo );
					}

					// The first archive of a package becomes the group's item. A second one copies
					// it into a new children list and marks the group selected, so three archives
					// of one package give one group with three children.
					FileNode parent = (FileNode) groups.get( item.packageName );
					if ( parent == null )
					{
						parent = new FileNode( );
						parent.selected = false;
						parent.item = item;

						groups.put( item.packageName, parent );

						totalList.add( parent );
					}
					else
					{
						if ( parent.children == null )
						{
							parent.children = new ArrayList( );
							parent.children.add( parent.item );
						}

						parent.selected = true;
						parent.children.add( item );
					}
				}
			}

			// Only top-level groups are sorted, with primary and secondary order read from
			// preferences.
			AppListAdapter.sort( totalList,
					AppUtils.getIntPref( pref,
							"sort_order_type",
							0 ),
					AppUtils.getIntPref( pref,
							"sort_direction",
							1 ),
					AppUtils.getIntPref( pref,
							"secondary_sort_order_type",
							0 ),
					AppUtils.getIntPref( pref,
							"secondary_sort_direction",
							1 ) );
		}

		handler.sendMessage( handler.obtainMessage( 1,
				totalList ) );
	}
}
