/*
 * Shows each list element, a String array of title and value, as one info_row with two text views,
 * reusing recycled row views.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Info信息列表的Adapter
 */
final class InfoListAdapter extends ArrayAdapter {
    final InputInfoActivity activity;
    final ListView listView;

    InfoListAdapter(InputInfoActivity activity, Context context, int resource, ListView listView) {
        super(context, resource);
        this.activity = activity;
        this.listView = listView;
    }
//是ArrayAdapter方法，每次有新数据显示出来就会触发这个方法
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the list view with attachToRoot false gives the row the list's
            // layout params without adding it; later calls reuse the recycled convertView as is.
            convertView = this.activity.getLayoutInflater().inflate(LayoutIds.info_row, this.listView, false);
        }

        // item[0] is the title and item[1] the value, so each element needs at least two strings.
        String[] item = (String[]) this.getItem(position);
        TextView titleView = (TextView) convertView.findViewById(IdRes.title);
        TextView valueView = (TextView) convertView.findViewById(IdRes.value);
        titleView.setText(item[0]);
        valueView.setText(item[1]);
        // Text selection is only turned on from Honeycomb (API 11) upward.
        if (AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
            AppUtils.enableTextSelection(titleView);
            AppUtils.enableTextSelection(valueView);
        }

        return convertView;
    }
}
