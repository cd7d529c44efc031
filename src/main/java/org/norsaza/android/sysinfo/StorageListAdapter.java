/*
 * Builds storage info rows, each from a String array of title and value. The row whose title
 * equals selectedPackage uses info_row_with_button. Its button shows moreInfoLabel, or the
 * resolved more_info string, and gets a PackageLaunchListener for that row. Every other row is a
 * plain title and value row with text selection from API 11.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 存储信息列表的Adapter
 */
final class StorageListAdapter extends ArrayAdapter {
    final StorageInfoActivity activity;
    final String selectedPackage;
    final ListView listView;
    final String moreInfoLabel;


    StorageListAdapter(StorageInfoActivity activity, Context context, int resource, String selectedPackage, ListView listView, String moreInfoLabel) {
        super(context, resource);
        this.activity = activity;
        this.selectedPackage = selectedPackage;
        this.listView = listView;
        this.moreInfoLabel = moreInfoLabel;
    }

    /**
     * Each call inflates a new row and ignores convertView, so a recycled row of the other layout
     * is never reused.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
//    这个是当前行
        String[] item = (String[]) this.getItem(position);
        View rowView;
//        标题与selectedPackage相同的行带有按钮
        if (this.selectedPackage != null && this.selectedPackage.equals(item[0])) {
            rowView = this.activity.getLayoutInflater().inflate(LayoutIds.info_row_with_button, this.listView, false);
            // Only the button is set up in this branch; this code does not fill in item[1] here.
            Button moreButton = (Button) rowView.findViewById(IdRes.more_button);
            if (this.moreInfoLabel != null) {
                moreButton.setText(this.moreInfoLabel);
            } else {
                moreButton.setText(StringResolver.resolve(this.activity, SysInfoStringIds.more_info));
            }
//          按钮点击处理当前行
            moreButton.setOnClickListener(new PackageLaunchListener(this, item));
        } else {
            rowView = this.activity.getLayoutInflater().inflate(LayoutIds.info_row, this.listView, false);
            TextView titleView = (TextView) rowView.findViewById(IdRes.title);
            TextView valueView = (TextView) rowView.findViewById(IdRes.value);
            titleView.setText(item[0]);
            valueView.setText(item[1]);
            // As with the plain rows elsewhere, text selection is only turned on from Honeycomb
            // (API 11) upward.
            if (AppUtils.sdkInt >= Build.VERSION_CODES.HONEYCOMB) {
                AppUtils.enableTextSelection(titleView);
                AppUtils.enableTextSelection(valueView);
            }
        }
        return rowView;
    }
}
