package org.norsaza.android.sysinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the restore list; its items are FileNode groups of archives.
 */
final class AppListAdapter extends ArrayAdapter {

    AppListAdapter(Context context) {
        super(context, 0);
    }

    /**
     * Sorts the FileNode groups by their items, with two keys and directions.
     */
    static void sort(List nodes, int type1, int direction1, int type2, int direction2) {
    }

    /**
     * Loads the icon of an archive; runs off the UI thread.
     */
    static Drawable loadIcon(Context context, AppItem item) {
        return null;
    }

    ArrayList getSelectedApps() {
        return null;
    }
}
