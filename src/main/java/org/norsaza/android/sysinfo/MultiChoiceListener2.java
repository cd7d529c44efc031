/*
 * Keeps two name sets in step with a multi-choice dialog: checking an item moves its name into
 * selected and out of unselected, and unchecking does the reverse, so after each click that name
 * is in exactly one set.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

import java.util.List;
import java.util.Set;

final class MultiChoiceListener2 implements DialogInterface.OnMultiChoiceClickListener
{
	final ApplicationManager manager;

	final List items;

	final Set selected;

	final Set unselected;

	MultiChoiceListener2( ApplicationManager manager, List items, Set selected,
			Set unselected )
	{
		super( );
		this.manager = manager;
		this.items = items;
		this.selected = selected;
		this.unselected = unselected;
	}

	@Override
	public final void onClick( DialogInterface dialog, int which,
			boolean isChecked )
	{
		// which indexes items, so the list must match the dialog's item order.
		final String name = (String) items.get( which );
		if ( isChecked )
		{
			selected.add( name );
			unselected.remove( name );
		}
		else
		{
			selected.remove( name );
			unselected.add( name );
		}
	}
}
