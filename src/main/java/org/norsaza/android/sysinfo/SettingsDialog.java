package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Settings shown over the current tab in place of the options menu: one row per item of the
 * tab's options menu. A plain item runs as if picked from the menu; an item whose sub-menu is a
 * single choice shows its selection and changes it through ItemSelectListener.
 */
final class SettingsDialog extends Dialog implements View.OnClickListener {

    final Activity activity;

    final ChoiceOwner owner = new ChoiceOwner();

    final ArrayList<MenuItem> items = new ArrayList<MenuItem>();

    // One per row; null for a plain item.
    final ArrayList<ListChoiceState> states = new ArrayList<ListChoiceState>();

    SettingsDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        owner.dialog = this;

        // A menu built as the options menu would be.
        Menu menu = new PopupMenu(activity, new View(activity)).getMenu();
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);

        setTitle(StringResolver.resolve(activity, SysInfoStringIds.preference));

        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            View row = getLayoutInflater().inflate(LayoutIds.settingsRow, rows, false);
            ((TextView) row.findViewById(IdRes.title)).setText(item.getTitle());

            ListChoiceState state = null;
            if (item.hasSubMenu()) {
                SubMenu sub = item.getSubMenu();
                state = new ListChoiceState();
                state.items = new String[sub.size()];
                state.index = -1;
                for (int j = 0; j < sub.size(); j++) {
                    state.items[j] = String.valueOf(sub.getItem(j).getTitle());
                    if (sub.getItem(j).isChecked()) {
                        state.index = j;
                    }
                }
                ((TextView) row.findViewById(android.R.id.text1)).setText(state
                        .getSelectedItem());
            } else {
                row.findViewById(android.R.id.text1).setVisibility(View.GONE);
            }

            row.setEnabled(item.isEnabled());
            row.setTag(Integer.valueOf(items.size()));
            row.setOnClickListener(this);
            items.add(item);
            states.add(state);
            rows.addView(row);
        }

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(rows);
        setContentView(scroll);
    }

    /**
     * The dialog stands in for the options menu of a tab that takes choices from it.
     */
    static boolean shouldUseDialog(Activity activity) {
        return activity instanceof ChoiceActivity;
    }

    @Override
    public void onClick(View row) {
        int idx = ((Integer) row.getTag()).intValue();
        ListChoiceState state = states.get(idx);

        if (state == null) {
            dismiss();
            activity.onOptionsItemSelected(items.get(idx));
        } else {
            new AlertDialog.Builder(activity).setTitle(items.get(idx).getTitle())
                    .setSingleChoiceItems(state.items, state.index,
                            new ItemSelectListener(owner, row, state))
                    .setPositiveButton(android.R.string.ok, null).create().show();
        }
    }
}
