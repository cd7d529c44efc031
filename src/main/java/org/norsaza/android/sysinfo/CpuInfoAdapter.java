/*
 * Renders list items into info rows. Each item is a String array of title and value, placed into a
 * recycled or newly inflated row. On Honeycomb and later, text selection is also enabled on both
 * views.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class CpuInfoAdapter extends ArrayAdapter {

	final CpuInfoActivity activity;

	final ListView listView;

	CpuInfoAdapter(CpuInfoActivity activity, Context context,
			int textViewResourceId, ListView listView) {
		super(context, textViewResourceId);

		this.activity = activity;
		this.listView = listView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled convertView is only refilled. A new row is inflated with attachToRoot false,
		// so the ListView adds it itself.
		if (v == null) {
			v = activity.getLayoutInflater().inflate(LayoutIds.infoRow,
					listView, false);
		}

		// Items must be String arrays of at least two elements: index 0 is the title and index 1
		// the value, or this throws.
		final String[] pair = (String[]) getItem(position);
		final TextView titleView = (TextView) v.findViewById(IdRes.titleText);
		final TextView contentView = (TextView) v.findViewById(IdRes.valueText);
		titleView.setText(pair[0]);
		contentView.setText(pair[1]);

		// enableTextSelection is only called from API 11 on; older devices get plain rows.
		if (AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
			AppUtils.enableTextSelection(titleView);
			AppUtils.enableTextSelection(contentView);
		}

		return v;
	}
}
