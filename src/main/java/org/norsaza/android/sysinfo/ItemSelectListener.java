/*
 * Handles a pick in a single-choice dialog: it records the chosen index on the shared choice
 * state, shows the selected text in the row's text1 view, and notifies the owner dialog's
 * activity.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

final class ItemSelectListener implements DialogInterface.OnClickListener
{
	final ChoiceOwner owner;

	final View view;

	final ListChoiceState item;

	ItemSelectListener( ChoiceOwner owner, View view, ListChoiceState item )
	{
		super( );
		this.owner = owner;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which )
	{
		final TextView text = (TextView) view.findViewById( android.R.id.text1 );

		item.index = which;
		text.setText( item.getSelectedItem( ) );

		((ChoiceActivity) owner.dialog.getOwnerActivity( )).onChoiceChanged( item );
	}
}
