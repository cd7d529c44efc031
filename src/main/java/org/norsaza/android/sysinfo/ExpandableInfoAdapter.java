/*
 * Feeds an expandable list from groups of String[]{title, text}: a group's row shows the title,
 * and each line of its text becomes one child row. Children are found by splitting the text again
 * on every call, so nothing is cached, and a change to groups shows up once the list is notified.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter of PropertiesViewer: groups of properties, and items as String[]{title, text}.
 */
final class ExpandableInfoAdapter extends BaseExpandableListAdapter {

    // The groups shown, each String[]{title, text}; each line of the text is one child.
    ArrayList groups;

    // The groups offered for sending, fixed while the selection dialog is open.
    ArrayList items;

    private final LayoutInflater inflater;

    ExpandableInfoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Splits on each call; an empty text gives one empty child, and trailing newlines are dropped,
     * so "a\nb\n" yields two children.
     */
    private String[] lines(int groupPosition) {
        return ((String[]) groups.get(groupPosition))[1].split("\n");
    }

    /**
     * Reuses a recycled view when one is given; both layouts passed in hold a TextView with id
     * android.R.id.text1.
     */
    private View textView(View convertView, int layout, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public final int getGroupCount() {
        // Only this method tolerates groups being null; the others index into it directly.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return lines(groupPosition).length;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return lines(groupPosition)[childPosition];
    }

    @Override
    public final long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        return textView(convertView, android.R.layout.simple_expandable_list_item_1, parent,
                ((String[]) groups.get(groupPosition))[0]);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return textView(convertView, android.R.layout.simple_list_item_1, parent,
                lines(groupPosition)[childPosition]);
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are for display only and cannot be selected.
        return false;
    }
}
