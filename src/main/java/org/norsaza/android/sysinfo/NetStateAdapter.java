/*
 * Binds NetStateManager's connection rows to row_item views, caching each view's children in a
 * RowViewHolder that is kept as the view's tag.
 */
package org.norsaza.android.sysinfo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * List adapter of the network screen.
 */
final class NetStateAdapter extends ArrayAdapter<NetStateRow> {

    final NetStateManager activity;

    final ListView listView;

    NetStateAdapter(NetStateManager activity, ListView listView) {
        super(activity, LayoutIds.rowItem);
        this.activity = activity;
        this.listView = listView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        RowViewHolder holder;
        if (v == null) {
            v = activity.getLayoutInflater().inflate(LayoutIds.rowItem, listView, false);
            holder = new RowViewHolder(v);
            // The fixed local-address label is set only once, when a view is first inflated;
            // recycled views keep it.
            holder.detailText.setText(StringResolver.resolve(activity,
                    SysInfoStringIds.local_address));
            v.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the child lookups are not repeated.
            holder = (RowViewHolder) v.getTag();
        }
        String[] values = getItem(position).values;
        holder.nameView.setText(values[0]);
        holder.valueView.setText(values[1]);
        holder.detailValue.setText(values[2]);
        holder.statusView.setText(values[3]);
        // A tap shows the extra row while the row's lookup runs; a new bind hides it.
        holder.extraRow.setVisibility(View.GONE);
        return v;
    }
}
