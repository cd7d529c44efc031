/*
 * Adapter for the memory info list. Each item is a String array whose first element becomes the
 * row title and whose second becomes the summary.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

final class MemInfoAdapter extends ArrayAdapter
{
	final MemInfoActivity activity;
	final ListView list;

	MemInfoAdapter(MemInfoActivity activity, Context context, int textId,
			ListView list)
	{
		super(context, textId);
		
		this.activity = activity;
		this.list = list;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent)
	{
		String[] item = (String[]) this.getItem(index);

		// A new row is inflated on every call and convertView is ignored, so rows are not reused;
		// the list is passed only as the parent for layout parameters.
		View view = activity.getLayoutInflater().inflate(
				LayoutIds.memInfoItem, list, false);
		TextView title = (TextView) view.findViewById(IdRes.title);
		TextView summary = (TextView) view.findViewById(IdRes.summary);
		title.setText(item[0]);
		summary.setText(item[1]);

		// On releases before Honeycomb the texts stay plain and cannot be selected.
		if (AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB)
		{
			AppUtils.enableTextSelection(title);
			AppUtils.enableTextSelection(summary);
		}

		return view;
	}

}
