/*
 * Builds a fixed two-item list of CheckItem entries, one for the clipboard and one for the call
 * log, each drawn with a check box. Check boxes and row clicks change the items' checked flags
 * through the listeners wired in onCreate(). getSelectedItems() collects the items whose flag is
 * set, and clear() handles one item at a time.
 */
package org.norsaza.android.sysinfo;

import android.Manifest;
import android.app.ListActivity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the histories that can be cleared, each with a check box, and clears the checked ones:
 * the clipboard and the call log, named as the system names them.
 */
public class ClearHistoryActivity extends ListActivity {

    /**
     * The checked items of the list.
     */
    static List getSelectedItems(ListView listView) {
        List<CheckItem> selected = new ArrayList<CheckItem>();
        // Reads every position through the list view, so the result follows list order and is
        // empty, never null, when nothing is checked.
        for (int i = 0, n = listView.getCount(); i < n; i++) {
            CheckItem item = (CheckItem) listView.getItemAtPosition(i);
            if (item.checked) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.clearHistory);
        final CheckedChangeListener checkListener = new CheckedChangeListener(this);
        List<CheckItem> items = Arrays.asList(new CheckItem(Context.CLIPBOARD_SERVICE),
                new CheckItem(CallLog.AUTHORITY));
        setListAdapter(new ArrayAdapter<CheckItem>(this, LayoutIds.clearHistoryItem, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(LayoutIds.clearHistoryItem, parent, false);
                CheckItem item = getItem(position);
                ((TextView) row.findViewById(IdRes.nameText)).setText(item.name);
                CheckBox box = (CheckBox) row.findViewById(IdRes.checkBox);
                // Removing the listener first stops the state set on a recycled box from reporting
                // a change for the item it showed before; the tag tells the listener which
                // position the box belongs to.
                box.setOnCheckedChangeListener(null);
                box.setTag(position);
                box.setChecked(item.checked);
                box.setOnCheckedChangeListener(checkListener);
                return row;
            }
        });
        getListView().setOnItemClickListener(new ToggleCheckItemListener(this));
        findViewById(IdRes.clearButton).setOnClickListener(new ClearHistoryClickListener(this));
    }

    /**
     * Clears one history; false when that failed. Without the call-log permission it is asked for
     * and this clearing fails.
     */
    boolean clear(CheckItem item) {
        // Any name other than the clipboard service is treated as the call log.
        if (Context.CLIPBOARD_SERVICE.equals(item.name)) {
            Object clipboard = getSystemService(CLIPBOARD_SERVICE);
            // From Android P the content clipboard is cleared outright; older versions overwrite
            // it with empty text through the legacy text clipboard.
            if (AppUtils.sdkInt >= Build.VERSION_CODES.P) {
                ((android.content.ClipboardManager) clipboard).clearPrimaryClip();
            } else {
                ((android.text.ClipboardManager) clipboard).setText("");
            }
            return true;
        }
        if (checkCallingOrSelfPermission(Manifest.permission.WRITE_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            // Below Android M the permission cannot be requested at run time; either way this
            // attempt returns false and the clearing must be tried again.
            if (AppUtils.sdkInt >= Build.VERSION_CODES.M) {
                requestPermissions(new String[] { Manifest.permission.WRITE_CALL_LOG }, 0);
            }
            return false;
        }
        try {
            // A null where clause deletes every call-log row; a runtime failure such as a security
            // exception is logged and reported as false.
            getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
            return true;
        } catch (RuntimeException e) {
            Log.w(ClearHistoryActivity.class.getName(), e.getLocalizedMessage(), e);
            return false;
        }
    }
}
