package org.norsaza.android.sysinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for the restore list; its items are FileNode groups of archives. A group of several
 * archives shows a header row, followed by its archives while the node is selected (expanded).
 */
final class AppListAdapter extends BaseAdapter {

    private final Context context;

    /** The FileNode groups, as the loader sorted them. */
    List nodes = new ArrayList();

    /** The shown rows: a FileNode heads a group, an AppItem is one archive. */
    private final List rows = new ArrayList();

    /** Tags the icon views, so a late icon of a reused row is dropped. */
    private long bindCount;

    AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Sorts the FileNode groups by their items, with two keys and directions. A group's archives
     * are sorted too, and the first of them stands for the group.
     */
    static void sort(List nodes, int type1, int direction1, int type2, int direction2) {
        final ApplicationComparator comparator = new ApplicationComparator(type1, direction1,
                type2, direction2);
        for (Object o : nodes) {
            FileNode node = (FileNode) o;
            if (node.children != null) {
                Collections.sort(node.children, comparator);
                node.item = (AppItem) node.children.get(0);
            }
        }
        Collections.sort(nodes, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return comparator.compare(((FileNode) first).item, ((FileNode) second).item);
            }
        });
    }

    /**
     * Loads the icon of an archive; runs off the UI thread.
     */
    static Drawable loadIcon(Context context, AppItem item) {
        PackageManager pm = context.getPackageManager();
        String path = item.file.getAbsolutePath();
        PackageInfo pi = pm.getPackageArchiveInfo(path, 0);
        if (pi == null || pi.applicationInfo == null) {
            return pm.getDefaultActivityIcon();
        }
        // the resources of a package that is not installed are read from the archive
        pi.applicationInfo.sourceDir = path;
        pi.applicationInfo.publicSourceDir = path;
        return pm.getApplicationIcon(pi.applicationInfo);
    }

    /**
     * The checked archives, the hidden ones of collapsed groups included.
     */
    ArrayList getSelectedApps() {
        ArrayList<AppItem> selected = new ArrayList<AppItem>();
        for (Object o : nodes) {
            FileNode node = (FileNode) o;
            List items = node.children == null ? Collections.singletonList(node.item)
                    : node.children;
            for (Object i : items) {
                if (((AppItem) i).checked) {
                    selected.add((AppItem) i);
                }
            }
        }
        return selected;
    }

    void setNodes(List nodes) {
        this.nodes = nodes;
        notifyDataSetChanged();
    }

    /**
     * Takes the deleted or moved archives out of their groups; a group left with one archive
     * becomes a plain row.
     */
    void remove(List items) {
        for (int i = nodes.size() - 1; i >= 0; i--) {
            FileNode node = (FileNode) nodes.get(i);
            if (node.children != null) {
                node.children.removeAll(items);
                if (node.children.size() > 0) {
                    node.item = (AppItem) node.children.get(0);
                }
                if (node.children.size() < 2) {
                    node.children = null;
                }
            }
            if (node.children == null && items.contains(node.item)) {
                nodes.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        rows.clear();
        for (Object o : nodes) {
            FileNode node = (FileNode) o;
            if (node.children == null) {
                rows.add(node.item);
            } else {
                rows.add(node);
                if (node.selected) {
                    rows.addAll(node.children);
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(LayoutIds.APP_ITEM, parent, false);
            TextView name = (TextView) view.findViewById(IdRes.nameText);
            // keeps the theme's colour for the rows without a version state colour
            name.setTag(name.getTextColors());
        }
        Object row = rows.get(position);
        boolean header = row instanceof FileNode;
        AppItem item = header ? ((FileNode) row).item : (AppItem) row;

        ImageView icon = (ImageView) view.findViewById(IdRes.icon);
        icon.setImageDrawable(null);
        icon.setTag(Long.valueOf(++bindCount));
        new IconLoadTask(context, icon).execute(item);

        TextView name = (TextView) view.findViewById(IdRes.nameText);
        name.setText(item.label == null ? item.file.getName() : item.label);
        if (!header && item.versionState == 2) {
            name.setTextColor(context.getResources().getColor(ColorIds.STATE_SAME));
        } else if (!header && item.versionState == 3) {
            name.setTextColor(context.getResources().getColor(ColorIds.STATE_DOWNGRADE));
        } else {
            name.setTextColor((ColorStateList) name.getTag());
        }

        TextView status = (TextView) view.findViewById(IdRes.statusText);
        TextView summary = (TextView) view.findViewById(IdRes.summaryText);
        TextView value = (TextView) view.findViewById(IdRes.valueText);
        TextView detail = (TextView) view.findViewById(IdRes.detailText);
        CheckBox checkBox = (CheckBox) view.findViewById(IdRes.checkBox);
        ViewGroup container = (ViewGroup) view.findViewById(IdRes.container);
        container.removeAllViews();
        if (header) {
            status.setText("( " + ((FileNode) row).children.size() + " )");
            summary.setText(item.packageName);
            value.setText(null);
            detail.setText(null);
            checkBox.setVisibility(View.GONE);
        } else {
            status.setText(item.versionState == 0 ? StringResolver.resolve(context,
                    SysInfoStringIds.not_installed) : null);
            summary.setText(item.file.getAbsolutePath());
            value.setText(item.versionText);
            detail.setText(item.sizeText);
            checkBox.setVisibility(View.VISIBLE);
            // the row click toggles the selection
            checkBox.setClickable(false);
            checkBox.setChecked(item.checked);
            if (item.tags != null) {
                for (String tag : item.tags) {
                    TextView chip = (TextView) inflater.inflate(LayoutIds.TAG_ITEM, container,
                            false);
                    chip.setText(tag);
                    container.addView(chip);
                }
            }
        }
        return view;
    }
}
