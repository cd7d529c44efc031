/*
 * When the dialog button is pressed, opens a second dialog titled with the new tag text, holding
 * an empty text field. Its OK button goes to an InputConfirmListener built from this listener and
 * that field, and cancel closes it with no listener. The context, tag list, intent, preferences
 * and tag names are stored on this object for that confirm listener.
 */
package org.norsaza.android.sysinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.widget.EditText;

import java.util.List;

final class TagEditListener implements DialogInterface.OnClickListener
{
	final Context context;

	final List tags;

	final Intent intent;

	final Preference customPref;

	final Preference visibilityPref;

	final String[] tagNames;

	TagEditListener( Context context, List tags, Intent intent,
			Preference customPref, Preference visibilityPref, String[] tagNames )
	{
		this.context = context;
		this.tags = tags;
		this.intent = intent;
		this.customPref = customPref;
		this.visibilityPref = visibilityPref;
		this.tagNames = tagNames;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		// A new field is created on each click, so every dialog starts empty.
		final EditText edit = new EditText( context );

		final InputConfirmListener inputConfirmListener = new InputConfirmListener( this,
				edit );

		AlertDialog.Builder ab = new AlertDialog.Builder( context );
		ab.setTitle( StringResolver.resolve( context,
				SysInfoStringIds.new_tag ) )
				.setPositiveButton( android.R.string.ok, inputConfirmListener )
				.setNegativeButton( android.R.string.cancel, null )
				.setView( edit )
				.create( )
				.show( );
	}
}
