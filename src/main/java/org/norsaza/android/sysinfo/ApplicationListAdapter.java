/*
 * Renders each AppEntry as a recycled row, inflated once and cached through an ItemViewHolder kept
 * in the row tag. Which optional parts of an app row appear is read for each row from the
 * "ApplicationManager" preferences, under a key built from the manager's current tag and filter
 * type. Icon binding, icon clicks and checkbox changes go through the manager's own bindIcon and
 * listeners. The two storage-location drawables are loaded once in the constructor and shared by
 * every row.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Adapter for the application list. Entries with a null info render as group headers and all
 * others as app rows, so each branch must reset every view the other branch may have changed on a
 * recycled row.
 */
final class ApplicationListAdapter extends ArrayAdapter
{
	final ApplicationManager manager;

	/**
	 * Stays null if loading fails in the constructor; setImageDrawable then leaves the location
	 * icon empty.
	 */
	private Drawable sdCardDrawable = null;

	private Drawable internalDrawable = null;

	ApplicationListAdapter( ApplicationManager manager, Context context,
			int textViewResourceId )
	{
		// The resource id goes only to ArrayAdapter; getView always inflates LayoutIds.APP_ITEM
		// itself.
		super( context, textViewResourceId );

		this.manager = manager;

		// A failed drawable load is logged rather than thrown, so the adapter is still built.
		try
		{
			sdCardDrawable = manager.getResources( )
					.getDrawable( DrawableIds.SDCARD );
			internalDrawable = manager.getResources( )
					.getDrawable( DrawableIds.INTERNAL );
		}
		catch ( Exception e )
		{
			Log.e( ApplicationManager.class.getName( ),
					e.getLocalizedMessage( ) );
		}
	}

	@Override
	public final View getView( final int position, final View convertView,
			final ViewGroup parent )
	{
		View row = convertView;
		if ( row == null )
		{
			row = manager.getLayoutInflater( )
					.inflate( LayoutIds.APP_ITEM, parent, false );
		}

		// A position at or past getCount returns the row without binding it.
		if ( position < getCount( ) )
		{
			if ( row.getTag( ) == null )
			{
				// Only a freshly inflated row lacks a holder; a recycled row keeps the one set
				// when it was first bound.
				row.setTag( new ItemViewHolder( row ) );
			}

			final ItemViewHolder item = (ItemViewHolder) row.getTag( );

			final SharedPreferences pref = manager.getSharedPreferences( "ApplicationManager", Context.MODE_PRIVATE );

			final AppEntry entry = (AppEntry) getItem( position );

			if ( entry.info == null )
			{// header
				item.nameText.setText( entry.id );
				item.nameText.setTextColor( Color.WHITE );

				item.icon.setVisibility( View.VISIBLE );
				item.icon.setTag( Long.valueOf( System.currentTimeMillis( ) ) );

				// entry.icon is a cached reference whose target may already be cleared, so a null
				// from get also falls back to the default icon.
				Drawable icon = entry.icon == null ? null
						: entry.icon.get( );

				if ( icon == null )
				{// load icon
					icon = ApplicationManager.loadDefaultIcon( manager, entry );
				}

				item.icon.setImageDrawable( icon );

				// The header summary shows the group's entry count, e.g. size 12 gives "( 12 )".
				if ( AppUtils.getBooleanPref( pref, "show_count" ) )
				{
					item.summaryText.setVisibility( View.VISIBLE );
					item.summaryText.setText( "( " + entry.size + " )" );
				}
				else
				{
					item.summaryText.setVisibility( View.GONE );
				}
				// Every app-only view is hidden so a recycled app row does not leave its extras on
				// a header.
				item.valueText.setVisibility( View.GONE );
				item.detailText.setVisibility( View.GONE );
				item.checkBox.setVisibility( View.GONE );
				item.arrowIcon.setVisibility( View.GONE );
				item.menuIcon.setVisibility( View.GONE );
				item.badgeIcon.setVisibility( View.GONE );
				item.sortIcon.setVisibility( View.GONE );
				item.actionIcon.setVisibility( View.GONE );

				item.container.setVisibility( View.GONE );
			}
			else
			{
				// A missing label falls back to the package name.
				final String title = entry.label == null ? entry.info.packageName
						: entry.label.toString( );

				// marks system apps with a trailing asterisk
				String name = ( entry.info.flags & ApplicationInfo.FLAG_SYSTEM ) != 0
						&& ( ( manager.filterType != -1
								&& manager.filterType != 1
								&& manager.filterType != 2 ) || ( manager.filterType == -1 && AppUtils.getIntPref( pref,
								"filter_app_type",
								0 ) == 0 ) ) ? title
						+ " *"
						: title;

				// The asterisk is added only for system apps when filterType is outside -1, 1 and
				// 2, or when it is -1 and the saved filter_app_type is 0; for example, filterType
				// 1 never marks them.
				item.nameText.setText( name );

				// The key is passed with each show_* name below, so these display switches are
				// looked up for each tag and filter combination.
				final String key = ApplicationManager.buildKey( pref,
						manager.currentTag, manager.filterType );

				final boolean isShowIcon = ApplicationManager.isPrefEnabled( pref,
						"show_icon", key );
				if ( isShowIcon )
				{
					item.icon.setVisibility( View.VISIBLE );
					item.icon.setOnClickListener( manager.iconClickListener );
					manager.bindIcon( item.icon, entry, false );
				}
				else
				{
					item.icon.setVisibility( View.GONE );
				}

				final boolean showBackupState = ApplicationManager.isPrefEnabled( pref,
						"show_backup_state", key );
				if ( showBackupState )
				{
					// Values 1 to 3 get their own colour and any other value falls back to white;
					// both white branches reset a colour left by a recycled row.
					switch ( entry.backupState )
					{
						case 1 :// update
							item.nameText.setTextColor( Color.YELLOW );
							break;
						case 2 :// same
							item.nameText.setTextColor( manager.getResources( )
									.getColor( ColorIds.STATE_SAME ) );
							break;
						case 3 :// older
							item.nameText.setTextColor( manager.getResources( )
									.getColor( ColorIds.STATE_DOWNGRADE ) );
							break;
						case 0 :// None
						default :
							item.nameText.setTextColor( Color.WHITE );
					}
				}
				else
				{
					item.nameText.setTextColor( Color.WHITE );
				}

				item.summaryText.setVisibility( View.VISIBLE );
				item.summaryText.setText( entry.summary );

				final boolean showSize = ApplicationManager.isPrefEnabled( pref,
						"show_size", key );
				if ( showSize )
				{
					item.valueText.setVisibility( View.VISIBLE );
					// Until sizeText is filled in, the row shows the computing text.
					if ( entry.sizeText != null )
					{
						item.valueText.setText( entry.sizeText );
					}
					else
					{
						item.valueText.setText( StringResolver.resolve( manager,
								SysInfoStringIds.computing ) );
					}
				}
				else
				{
					item.valueText.setVisibility( View.GONE );
				}

				final boolean showDate = ApplicationManager.isPrefEnabled( pref,
						"show_date", key );
				if ( showDate )
				{
					item.detailText.setVisibility( View.VISIBLE );
					if ( entry.formattedDate != null )
					{
						item.detailText.setText( entry.formattedDate );
					}
					else
					{
						item.detailText.setText( StringResolver.resolve( manager,
								SysInfoStringIds.unknown ) );
					}
				}
				else
				{
					item.detailText.setVisibility( View.GONE );
				}

				if ( entry.tags == null )
				{
					item.container.setVisibility( View.GONE );
				}
				else
				{
					item.container.setVisibility( View.VISIBLE );
					// Old tag views from a recycled row are cleared before the entry's tags are
					// added.
					item.container.removeAllViews( );

					final LayoutInflater inflater = manager.getLayoutInflater( );

					for ( String tag : entry.tags )
					{
						// The tag currently being viewed is skipped, so an entry tagged only with
						// it shows a visible but empty container.
						if ( !tag.equals( manager.currentTag ) )
						{
							final TextView textView = (TextView) inflater.inflate( LayoutIds.TAG_ITEM,
									item.container,
									false );
							textView.setText( tag );
							item.container.addView( textView );
						}
					}
				}

				// The checkbox is hidden only when icons are shown on Ice Cream Sandwich or later;
				// on older versions, or with icons off, it is visible.
				item.checkBox.setVisibility( isShowIcon
						&& AppUtils.sdkInt >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? View.GONE : View.VISIBLE );
				// A recycled checkbox still carries checkedListener, so setChecked can notify it;
				// the position is tagged first so any such call reports this row.
				item.checkBox.setTag( Integer.valueOf( position ) );
				item.checkBox.setChecked( entry.selected );

				item.checkBox.setOnCheckedChangeListener( manager.checkedListener );

				item.arrowIcon.setVisibility( entry.hasArrow ? View.VISIBLE
						: View.GONE );

				final boolean installLoc = ApplicationManager.isPrefEnabled( pref,
						"show_install_location", key );
				if ( installLoc )
				{
					final boolean inSDCard = ( entry.info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE ) != 0;
					// The icon shows for apps on external storage or with movable set.
					// In the second case alone it shows the internal drawable.
					item.menuIcon.setVisibility( inSDCard
							|| entry.movable ? View.VISIBLE
							: View.GONE );

					// With install location enabled, external storage shows the SD card drawable
					// and any other case shows the internal one.
					if ( inSDCard )
					{
						item.menuIcon.setImageDrawable( sdCardDrawable );
					}
					else
					{
						item.menuIcon.setImageDrawable( internalDrawable );
					}
				}
				else
				{
					item.menuIcon.setVisibility( View.GONE );
				}

				// Each of these three icons needs both its entry flag and its show_* switch to be
				// on.
				item.badgeIcon.setVisibility( entry.hasAdmob
						&& ApplicationManager.isPrefEnabled( pref,
								"show_admob_state", key ) ? View.VISIBLE
						: View.GONE );
				item.sortIcon.setVisibility( entry.autoStart
						&& ApplicationManager.isPrefEnabled( pref,
								"show_autostart_state",
								key ) ? View.VISIBLE : View.GONE );
				item.actionIcon.setVisibility( entry.wearable
						&& ApplicationManager.isPrefEnabled( pref,
								"show_wearable_state",
								key ) ? View.VISIBLE : View.GONE );
			}
		}

		return row;
	}
}
