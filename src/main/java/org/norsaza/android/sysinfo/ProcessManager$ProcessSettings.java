/*
 * Builds a preference screen in code for three process options and keeps every edit in the
 * launching intent's extras. A checkbox change is copied into the intent on click, while the
 * ignore list and recent scope open dialogs whose listeners change the intent and then call
 * saveSetting or commit to refresh a summary. Since that same intent object is the result, edits
 * made after onCreate still go back to ProcessManager.
 */
package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * Process preference settings; edits go into the launching intent, which is also the result
 * that ProcessManager saves.
 */
public class ProcessManager$ProcessSettings extends PreferenceActivity implements Committable {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen starts empty, so each findPreference below works only after the matching
        // addPreference.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        PreferenceScreen screen = getPreferenceScreen();

        CheckBoxPreference warnPreference = new CheckBoxPreference(this);
        warnPreference.setKey("show_kill_warn");
        warnPreference.setTitle(resolve(this, SysInfoStringIds.end_task_warning));
        warnPreference.setSummary(resolve(this, SysInfoStringIds.end_task_warning_sum));
        screen.addPreference(warnPreference);
        // The state comes from the intent, with the same default of true that ProcessManager uses.
        warnPreference.setChecked(getIntent().getBooleanExtra("show_kill_warn", true));

        Preference ignorePreference = new Preference(this);
        ignorePreference.setKey("ignore_list");
        ignorePreference.setTitle(resolve(this, SysInfoStringIds.ignored_list));
        screen.addPreference(ignorePreference);

        Preference scopePreference = new Preference(this);
        scopePreference.setKey("recent_scope");
        scopePreference.setTitle(resolve(this, SysInfoStringIds.recent_usage_range));
        screen.addPreference(scopePreference);

        // Both summaries are filled at start from the intent's current values: the ignore list
        // count here and the scope through commit.
        saveSetting("ignore_list", SysInfoStringIds.single_ignored,
                SysInfoStringIds.multi_ignored);
        commit();

        // The launching intent is the result, whatever is changed below.
        setResult(Activity.RESULT_OK, getIntent());
    }

    /**
     * Called by RecentScopeListener once the new scope is in the intent.
     */
    @Override
    public final void commit() {
        // The default of 3 matches ProcessManager's; a value of 1 shows past_day, and 7 shows
        // past_days formatted with 7.
        int value = getIntent().getIntExtra("recent_scope", 3);
        findPreference("recent_scope").setSummary(value == 1
                ? resolve(this, SysInfoStringIds.past_day)
                : resolve(this, SysInfoStringIds.past_days, Integer.valueOf(value)));
    }

    /**
     * Called once the intent (the result) holds the list under key; shows its size: oneId for
     * one item, manyId with the count for more.
     */
    final void saveSetting(String key, int oneId, int manyId) {
        ArrayList<String> list = getIntent().getStringArrayListExtra(key);
        // ProcessManager leaves the list out when the ignore set is empty, so a missing list
        // counts as zero and shows none.
        int count = list == null ? 0 : list.size();
        findPreference(key).setSummary(count == 0 ? resolve(this, SysInfoStringIds.none)
                : count == 1 ? resolve(this, oneId)
                : resolve(this, manyId, Integer.valueOf(count)));
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        Intent intent = getIntent();
        String key = preference.getKey();

        // The checkbox has already toggled when this runs, so isChecked gives the new value.
        if ("show_kill_warn".equals(key)) {
            intent.putExtra(key, ((CheckBoxPreference) preference).isChecked());
        } else if ("ignore_list".equals(key)) {
            ArrayList<String> list = intent.getStringArrayListExtra(key);
            // With no list there is nothing to remove, so a toast is shown instead of the dialog,
            // and the click still counts as handled.
            if (list == null) {
                AppUtils.showToast(this, SysInfoStringIds.no_item_remove);
                return true;
            }
            // Each row: the package, then the label shown.
            PackageManager pm = getPackageManager();
            // Package and label pairs are kept in list order so that checked positions map back to
            // packages; labelOf falls back to the package name for apps that are no longer
            // installed.
            String[][] items = new String[list.size()][];
            CharSequence[] labels = new CharSequence[items.length];
            for (int i = 0; i < items.length; i++) {
                labels[i] = ProcessManager.labelOf(pm, list.get(i), list.get(i));
                items[i] = new String[] { list.get(i), labels[i].toString() };
            }
            // The same checked array goes to the dialog and to both listeners, so the choices and
            // the removal see one state.
            boolean[] checked = new boolean[items.length];
            AppUtils.createDialog(this)
                    .setTitle(resolve(this, SysInfoStringIds.ignored_list))
                    .setMultiChoiceItems(labels, checked, new CheckedItemsListener(checked))
                    .setPositiveButton(resolve(this, SysInfoStringIds.remove),
                            new ProcessRemoveListener(this, items, checked, intent, key,
                                    SysInfoStringIds.single_ignored,
                                    SysInfoStringIds.multi_ignored))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        } else if ("recent_scope".equals(key)) {
            View settingView = getLayoutInflater().inflate(LayoutIds.recentScopeDialog, null);
            settingView.findViewById(IdRes.progressText).setVisibility(View.GONE);
            SeekBar seekBar = (SeekBar) settingView.findViewById(IdRes.seekBar);
            // Progress 0 to 99 is a scope of 1 to 100.
            seekBar.setMax(99);
            // The stored scope is clamped to 1 to 100 before subtracting one: 3 gives progress 2,
            // and an out-of-range 0 gives 0 instead of -1.
            seekBar.setProgress(Math.max(1, Math.min(100, intent.getIntExtra(key, 3))) - 1);

            // Cancel closes the dialog without touching the intent; only the OK listener receives
            // the seek bar.
            AppUtils.createDialog(this)
                    .setTitle(resolve(this, SysInfoStringIds.recent_usage_range))
                    .setView(settingView)
                    .setPositiveButton(android.R.string.ok,
                            new RecentScopeListener(this, seekBar, intent))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                    .show();
        } else {
            // Clicks on any other key fall back to the default handling.
            return false;
        }
        return true;
    }
}
