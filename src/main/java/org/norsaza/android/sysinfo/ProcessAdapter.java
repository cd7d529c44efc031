/*
 * Binds each ProcessEntry of the manager's entries list to a recycled row view, showing either a
 * last-used time or an importance label with memory. The adapter is built on the manager's own
 * list, so the manager refreshes rows by changing that list and calling notifyDataSetChanged.
 */
package org.norsaza.android.sysinfo;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * Shows the process list's entries: label, importance and memory, or for a recently used app
 * the time it was last active.
 */
final class ProcessAdapter extends ArrayAdapter<ProcessEntry> {

    final ProcessManager manager;

    ProcessAdapter(ProcessManager manager) {
        super(manager, LayoutIds.rowItem, manager.entries);
        this.manager = manager;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        RowViewHolder holder;
        // Row views are inflated once and reused through the holder kept as the tag; the detail
        // and extra rows are hidden only at inflation, since no bind shows them again.
        if (v == null) {
            v = manager.getLayoutInflater().inflate(LayoutIds.rowItem, parent, false);
            holder = new RowViewHolder(v);
            holder.detailRow.setVisibility(View.GONE);
            holder.extraRow.setVisibility(View.GONE);
            v.setTag(holder);
        } else {
            holder = (RowViewHolder) v.getTag();
        }
        ProcessEntry entry = getItem(position);
        holder.nameView.setText(entry.label);
        // Recently used entries carry a positive lastActive and no memory, so they show a date
        // instead; the status text is cleared because a recycled row may still hold an old size.
        if (entry.lastActive > 0) {
            holder.valueView.setText(StringResolver.resolve(manager, SysInfoStringIds.last_active)
                    + ": " + DateUtils.formatDateTime(manager, entry.lastActive,
                            DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
            holder.statusView.setText("");
        } else {
            holder.valueView.setText(StringResolver.resolve(manager,
                    importanceName(entry.importance)));
            // Memory is kept in kB, so it is scaled to bytes before formatting: 2048 kB becomes
            // 2097152 bytes.
            holder.statusView.setText(AppUtils.formatSize(manager, entry.memory * 1024));
        }
        return v;
    }

    /**
     * Thresholds are checked in rising order, so the first bound the value is below picks the
     * label; IMPORTANCE_SERVICE itself is not below SERVICE but is below CACHED, so it shows as
     * background, and anything at or above IMPORTANCE_EMPTY falls through to empty_app.
     */
    static int importanceName(int importance) {
        if (importance < RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
            return SysInfoStringIds.forground_app;
        } else if (importance < RunningAppProcessInfo.IMPORTANCE_SERVICE) {
            return SysInfoStringIds.visible_app;
        } else if (importance < RunningAppProcessInfo.IMPORTANCE_CACHED) {
            return SysInfoStringIds.background;
        } else if (importance < RunningAppProcessInfo.IMPORTANCE_EMPTY) {
            return SysInfoStringIds.cached;
        }
        return SysInfoStringIds.empty_app;
    }
}
