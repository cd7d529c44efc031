/*
 * Renders list items into info rows. Each item is a String array whose first element goes to the
 * title view and second to the value view. Rows passed back as convertView are refilled rather
 * than inflated again. On Honeycomb and later, text in both views is made selectable.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class UsbInfoAdapter extends ArrayAdapter {

	final UsbInfoActivity activity;

	final ListView listView;

	UsbInfoAdapter(UsbInfoActivity activity, Context context,
			int textViewResourceId, ListView listView) {
		super(context, textViewResourceId);
		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A new row is inflated with attachToRoot false, since the ListView attaches it itself.
		if (v == null) {
			v = activity.getLayoutInflater().inflate(LayoutIds.infoRow,
					listView, false);
		}

		// Items shorter than two elements make the second setText throw.
		final String[] pair = (String[]) getItem(position);
		final TextView titleView = (TextView) v.findViewById(IdRes.titleText);
		final TextView contentView = (TextView) v.findViewById(IdRes.valueText);
		titleView.setText(pair[0]);
		contentView.setText(pair[1]);
		if (AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
			AppUtils.enableTextSelection(titleView);
			AppUtils.enableTextSelection(contentView);
		}

		return v;
	}
}
