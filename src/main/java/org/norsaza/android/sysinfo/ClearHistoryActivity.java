package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.widget.ListView;

import java.util.List;

/**
 * Lists the histories that can be cleared, each with a check box, and clears the checked ones.
 */
public class ClearHistoryActivity extends ListActivity {

    /**
     * The checked items of the list.
     */
    static List getSelectedItems(ListView listView) {
        return null;
    }
}
