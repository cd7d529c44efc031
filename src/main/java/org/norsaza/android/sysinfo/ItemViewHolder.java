/*
 * Caches the child views of one list row. Each lookup by id runs once, when the holder is built
 * for a view, and the fields then give direct access while the row is reused.
 */
package org.norsaza.android.sysinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ItemViewHolder
{
	/**
	 * A field stays null when the inflated layout has no view with the matching id, so callers
	 * must check before use.
	 */
	TextView nameText;
	TextView summaryText;
	TextView valueText;
	TextView detailText;
	ImageView icon;
	ImageView arrowIcon;
	ImageView menuIcon;
	ImageView actionIcon;
	ImageView badgeIcon;
	ImageView sortIcon;
	ViewGroup container;
	TextView statusText;
	CheckBox checkBox;

	/**
	 * The view must already be inflated; each cast assumes the view with that id has the declared
	 * widget type.
	 */
	ItemViewHolder(final View view)
	{
		nameText = (TextView) view.findViewById(IdRes.nameText);
		summaryText = (TextView) view.findViewById(IdRes.summaryText);
		valueText = (TextView) view.findViewById(IdRes.valueText);
		detailText = (TextView) view.findViewById(IdRes.detailText);
		statusText = (TextView) view.findViewById(IdRes.statusText);
		container = (ViewGroup) view.findViewById(IdRes.container);

		icon = (ImageView) view.findViewById(IdRes.icon);
		arrowIcon = (ImageView) view.findViewById(IdRes.arrowIcon);
		menuIcon = (ImageView) view.findViewById(IdRes.menuIcon);
		badgeIcon = (ImageView) view.findViewById(IdRes.badgeIcon);
		sortIcon = (ImageView) view.findViewById(IdRes.sortIcon);
		actionIcon = (ImageView) view.findViewById(IdRes.actionIcon);

		checkBox = (CheckBox) view.findViewById(IdRes.checkBox);
	}
}
