package org.norsaza.android.sysinfo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * List adapter of the network screen.
 */
final class NetStateAdapter extends ArrayAdapter<NetStateRow> {

    final NetStateManager activity;

    final ListView listView;

    NetStateAdapter(NetStateManager activity, Context context, int resource,
            ListView listView) {
        super(context, resource);
        this.activity = activity;
        this.listView = listView;
    }
}
