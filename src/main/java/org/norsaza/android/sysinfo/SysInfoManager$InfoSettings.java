/*
 * Builds the info settings screen in code and keeps every edit as an extra of the launching
 * intent. readPrefs fills that intent from shared preferences, and savePrefs writes it back. Check
 * boxes write their extra when clicked. The tab, refresh-rate, section-switch, widget and pack
 * rows open dialogs whose listeners get the intent. commit and select redraw summaries from the
 * intent. A section dialog stages its switches in pendingKeys and pendingChecked until
 * applySettings copies them into the intent and starts StatusUpdaterService. The pack list, errors
 * and the end of loading arrive through handleMessage.
 */
package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Window;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity$ShortcutConfigure;

/**
 * Info preference settings; edits go into the launching intent, which is also the result. The
 * keys are those of preferences "SysInfoManager" that StatusUpdaterService and QSystemInfo read.
 */
public class SysInfoManager$InfoSettings extends PreferenceActivity implements Handler.Callback {

    // Plain switches of the monitor, with their titles and summaries.
    static final String[] CHECK_KEYS = { "high_priority", "inverse_notify_title_color",
            "disable_all_icon", "show_battery_info", "use_legacy_icon" };

    /**
     * Lines up with CHECK_KEYS by index: a title, then a summary, where 0 means no summary
     * (addPreference skips it).
     */
    static final int[][] CHECK_TEXTS = {
            { SysInfoStringIds.high_priority, SysInfoStringIds.high_priority_sum },
            { SysInfoStringIds.inverse_title_color, SysInfoStringIds.inverse_title_color_sum },
            { SysInfoStringIds.disable_all_icon, 0 },
            { SysInfoStringIds.show_batt_info, SysInfoStringIds.show_batt_info_sum },
            { SysInfoStringIds.use_legacy_icon, SysInfoStringIds.use_legacy_icon_sum } };

    // Per monitor section (cpu, memory, network): its switches, edited together in one dialog.
    static final String[][] TOGGLE_KEYS = {
            { "show_info_icon", "show_cpu_monitor", "show_cpu_history", "show_bar_icon_info" },
            { "show_task_icon", "show_mem_monitor", "show_mem_history", "show_bar_icon_task" },
            { "show_wifi_activity", "show_wifi_rates", "show_wifi_ssid", "show_bar_icon_wifi" } };

    // The monitor's start extras for a section's switches, in TOGGLE_KEYS' order.
    static final String[] MONITOR_EXTRAS = { "state", "monitor", "history", "icon" };

    /**
     * Indexed like TOGGLE_KEYS, [section][switch], giving the section dialog's item labels.
     */
    static final int[][] TOGGLE_LABELS = {
            { SysInfoStringIds.show_info_icon, SysInfoStringIds.show_cpu_usage,
                    SysInfoStringIds.show_cpu_history, SysInfoStringIds.show_status_icon },
            { SysInfoStringIds.show_task_icon, SysInfoStringIds.show_memory_usage,
                    SysInfoStringIds.show_mem_history, SysInfoStringIds.show_status_icon },
            { SysInfoStringIds.show_wifi_act, SysInfoStringIds.show_rates,
                    SysInfoStringIds.show_ssid, SysInfoStringIds.show_status_icon } };

    /**
     * Per section: a category title, which is also the section dialog's title, and the summary of
     * its toggles row.
     */
    static final int[][] SECTION_TEXTS = {
            { SysInfoStringIds.info_notify, SysInfoStringIds.info_notify_sum },
            { SysInfoStringIds.task_notify, SysInfoStringIds.task_notify_sum },
            { SysInfoStringIds.wifi_notify, SysInfoStringIds.wifi_notify_sum } };

    /**
     * Indexed by section, like TOGGLE_KEYS. Each holds an interval code that intervalPosition maps
     * to a dialog row; the default is 2.
     */
    static final String[] INTERVAL_KEYS = { "refresh_interval_cpu", "refresh_interval_mem",
            "refresh_interval_net" };

    // Receives InfoLoader's messages: 201 info map, 5 error text, 2 done.
    Handler handler;

    /**
     * Shown while resource packs load; message 2 dismisses it and clears this field.
     */
    ProgressDialog progress;

    // The switches of the open section dialog and their states, applied by applySettings.
    String[] pendingKeys;

    /**
     * Same length and order as pendingKeys; the array is handed to the dialog and to
     * InfoSettingsListener.
     */
    boolean[] pendingChecked;

    /**
     * inverse_notify_title_color follows AppUtils.invertTitleColor. disable_all_icon and
     * use_legacy_icon default to false. Every other key defaults to true, including all section
     * switches.
     */
    static boolean defaultOf(String key) {
        if ("inverse_notify_title_color".equals(key)) {
            return AppUtils.invertTitleColor;
        }
        return !"disable_all_icon".equals(key) && !"use_legacy_icon".equals(key);
    }

    /**
     * The 5 check keys come first, then each section's 4 switches, 17 keys in all.
     */
    static List<String> booleanKeys() {
        List<String> keys = new ArrayList<String>(Arrays.asList(CHECK_KEYS));
        for (String[] section : TOGGLE_KEYS) {
            keys.addAll(Arrays.asList(section));
        }
        return keys;
    }

    /**
     * Puts the saved values, or the monitor's defaults, into the settings intent.
     */
    static void readPrefs(SharedPreferences sp, Intent intent) {
        for (String key : booleanKeys()) {
            // A key never saved takes defaultOf, so a new install shows the monitor's defaults.
            intent.putExtra(key, sp.getBoolean(key, defaultOf(key)));
        }
        for (String key : INTERVAL_KEYS) {
            // Defaults to code 2, the same default that savePrefs and select use, so an unset
            // interval shows as 2 seconds.
            intent.putExtra(key, sp.getInt(key, 2));
        }
        intent.putExtra("default_tab", sp.getInt("default_tab", 0));
        intent.putExtra("widget_disabled", sp.getString("widget_disabled", null));
        // Stays null when unset; commit then shows the default-language label.
        intent.putExtra("res_pack", sp.getString("res_pack", null));
    }

    /**
     * Saves the values of the settings intent.
     */
    static void savePrefs(Intent intent, SharedPreferences.Editor ed) {
        for (String key : booleanKeys()) {
            // A key missing from the intent is saved as its default, not dropped.
            ed.putBoolean(key, intent.getBooleanExtra(key, defaultOf(key)));
        }
        for (String key : INTERVAL_KEYS) {
            ed.putInt(key, intent.getIntExtra(key, 2));
        }
        ed.putInt("default_tab", intent.getIntExtra("default_tab", 0));
        // A null string removes the key from the preferences, so a cleared widget list or pack
        // reads back as null.
        ed.putString("widget_disabled", intent.getStringExtra("widget_disabled"));
        ed.putString("res_pack", intent.getStringExtra("res_pack"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        // Callback handler: messages sent to it run handleMessage.
        handler = new Handler(this);

        // The screen is built entirely in code; each row exists only after addPreference.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));

        PreferenceCategory category = addCategory(SysInfoStringIds.preference);
        addPreference(category, new Preference(this), "default_tab",
                SysInfoStringIds.default_tab, 0);
        addPreference(category, new Preference(this), "res_pack", SysInfoStringIds.language, 0);
        addPreference(category, new Preference(this), "widgets",
                SysInfoStringIds.configure_widgets, SysInfoStringIds.configure_widgets_sum);

        category = addCategory(SysInfoStringIds.notifications);
        for (int i = 0; i < CHECK_KEYS.length; i++) {
            CheckBoxPreference check = new CheckBoxPreference(this);
            addPreference(category, check, CHECK_KEYS[i], CHECK_TEXTS[i][0], CHECK_TEXTS[i][1]);
            // The box shows the intent's value, falling back to defaultOf, not any value the
            // preference stored itself.
            check.setChecked(getIntent().getBooleanExtra(CHECK_KEYS[i],
                    defaultOf(CHECK_KEYS[i])));
        }

        // Section i gets the row key "toggles" + i; onPreferenceTreeClick reads the index back
        // from its last character.
        for (int i = 0; i < TOGGLE_KEYS.length; i++) {
            category = addCategory(SECTION_TEXTS[i][0]);
            addPreference(category, new Preference(this), "toggles" + i,
                    SysInfoStringIds.toggles, SECTION_TEXTS[i][1]);
            addPreference(category, new Preference(this), INTERVAL_KEYS[i],
                    SysInfoStringIds.refresh_rate, 0);
            // Called after addPreference, because findPreference needs the row to be on the screen
            // already.
            select(INTERVAL_KEYS[i], intervalNames());
        }

        // Runs after the default_tab and res_pack rows exist, for the same reason.
        commit();

        // The result is set at creation, so leaving by Back still returns RESULT_OK with the
        // intent.
        setResult(Activity.RESULT_OK, getIntent());
    }

    private PreferenceCategory addCategory(int title) {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(resolve(this, title));
        getPreferenceScreen().addPreference(category);
        return category;
    }

    private void addPreference(PreferenceCategory category, Preference pref, String key,
            int title, int summary) {
        pref.setKey(key);
        pref.setTitle(resolve(this, title));
        // Summary 0 means the row gets no summary.
        if (summary != 0) {
            pref.setSummary(resolve(this, summary));
        }
        category.addPreference(pref);
    }

    /**
     * Names follow SysInfoManager.TAB_NAMES, so default_tab is an index into this array.
     */
    String[] tabNames() {
        String[] names = new String[SysInfoManager.TAB_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = resolve(this, SysInfoManager.TAB_NAMES[i]);
        }
        return names;
    }

    /**
     * The refresh rates in dialog order; ChoiceSaveListener stores position 0 as 4 (500 ms) and
     * the others as position - 1 (1 s, 2 s, 4 s, off).
     */
    String[] intervalNames() {
        // Five rows, positions 0 to 4, matching intervalPosition.
        return new String[] { "0.5 " + resolve(this, SysInfoStringIds.seconds),
                "1 " + resolve(this, SysInfoStringIds.second),
                "2 " + resolve(this, SysInfoStringIds.seconds),
                "4 " + resolve(this, SysInfoStringIds.seconds),
                resolve(this, SysInfoStringIds.disabled) };
    }

    static int intervalPosition(int value) {
        // For example, code 2 gives position 2 (2 seconds), and code 4 gives position 0 (0.5
        // seconds).
        return value == 4 ? 0 : value + 1;
    }

    /**
     * Copies the open section dialog's switches into the intent, and hands them to the running
     * monitor at once: target 1, 2 or 4 names the section, the extras follow TOGGLE_KEYS' order
     * (the network's second switch is its rates).
     */
    final void applySettings() {
        // Null until a section dialog has been opened.
        if (pendingKeys != null) {
            // indexOf finds the very array onPreferenceTreeClick stored, so sections 0, 1 and 2
            // give targets 1, 2 and 4.
            Intent start = new Intent(this, StatusUpdaterService.class).putExtra("target",
                    1 << Arrays.asList(TOGGLE_KEYS).indexOf(pendingKeys));
            for (int i = 0; i < pendingKeys.length; i++) {
                getIntent().putExtra(pendingKeys[i], pendingChecked[i]);
                start.putExtra(MONITOR_EXTRAS[i], pendingChecked[i]);
            }
            // Every section sends its second switch again as rates.
            startService(start.putExtra("rates", pendingChecked[1]));
        }
    }

    /**
     * Shows the default tab and resource pack that the intent now holds.
     */
    final void commit() {
        Intent intent = getIntent();
        String[] tabs = tabNames();
        int tab = intent.getIntExtra("default_tab", 0);
        // An out-of-range index shows no summary.
        findPreference("default_tab").setSummary(tab >= 0 && tab < tabs.length ? tabs[tab] : null);

        String pack = intent.getStringExtra("res_pack");
        CharSequence label = resolve(this, SysInfoStringIds.default_);
        if (pack != null) {
            try {
                PackageManager pm = getPackageManager();
                // The pack's application label. If the package is not installed, the raw package
                // name is shown.
                label = pm.getApplicationInfo(pack, 0).loadLabel(pm);
            } catch (PackageManager.NameNotFoundException e) {
                label = pack;
            }
        }
        findPreference("res_pack").setSummary(label);
    }

    /**
     * Shows the choice of key that the intent now holds; values are the dialog's items.
     */
    final void select(String key, String[] values) {
        // The code is read with default 2 and mapped through intervalPosition; an out-of-range
        // position shows no summary.
        int pos = intervalPosition(getIntent().getIntExtra(key, 2));
        findPreference(key).setSummary(pos >= 0 && pos < values.length ? values[pos] : null);
    }

    /**
     * Label of the widget at idx, or null. The program holds one home-screen component that can
     * be turned off: the shortcut picker.
     */
    static String labelFor(int idx) {
        // Index 0 is the only widget; any other index gives null.
        return idx == 0 ? "shortcut" : null;
    }

    /**
     * Component class of the widget at idx, or null.
     */
    static Class<?> classFor(int idx) {
        return idx == 0 ? ShortcutAdapterActivity$ShortcutConfigure.class : null;
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        Intent intent = getIntent();
        String key = preference.getKey();

        if (preference instanceof CheckBoxPreference) {
            // By the time of the click the box already holds its new state, so the extra records
            // the user's choice.
            intent.putExtra(key, ((CheckBoxPreference) preference).isChecked());
            if ("disable_all_icon".equals(key) && ((CheckBoxPreference) preference).isChecked()) {
                // Checking the box turns the icons off at once. Target 7 sets bits 1, 2 and 4, the
                // three section targets together. Unchecking sends nothing.
                startService(new Intent(this, StatusUpdaterService.class).putExtra("target", 7)
                        .putExtra("state", false));
            }
        } else if ("default_tab".equals(key)) {
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.default_tab))
                    .setSingleChoiceItems(tabNames(), intent.getIntExtra("default_tab", 0),
                            new DefaultTabListener(this, intent))
                    .create().show();
        } else if (Arrays.asList(INTERVAL_KEYS).contains(key)) {
            String[] values = intervalNames();
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.refresh_rate))
                    .setSingleChoiceItems(values, intervalPosition(intent.getIntExtra(key, 2)),
                            new ChoiceSaveListener(this, intent, key, values))
                    .create().show();
        } else if (key.startsWith("toggles")) {
            // For example, "toggles2" gives '2' − '0' = 2. This works only for single-digit
            // sections, which covers all three.
            int section = key.charAt(key.length() - 1) - '0';
            pendingKeys = TOGGLE_KEYS[section];
            pendingChecked = new boolean[pendingKeys.length];
            String[] labels = new String[pendingKeys.length];
            for (int i = 0; i < pendingKeys.length; i++) {
                // Defaults to true, which matches defaultOf for every section switch.
                pendingChecked[i] = intent.getBooleanExtra(pendingKeys[i], true);
                labels[i] = resolve(this, TOGGLE_LABELS[section][i]);
            }
            AppUtils.createDialog(this).setTitle(resolve(this, SECTION_TEXTS[section][0]))
                    .setMultiChoiceItems(labels, pendingChecked,
                            new InfoSettingsListener(this, pendingChecked))
                    .setPositiveButton(android.R.string.ok, new InfoSettingsClickListener(this))
                    .setNegativeButton(android.R.string.cancel, null).create().show();
        } else if ("widgets".equals(key)) {
            // With no stored list, parseTags may return null, and then every widget shows as on.
            List<String> disabled = AppUtils.parseTags(intent.getStringExtra("widget_disabled"));
            String[] names = { resolve(this, SysInfoStringIds.choose_shortcut) };
            boolean[] states = new boolean[names.length];
            for (int i = 0; i < states.length; i++) {
                // A widget is shown on unless its labelFor tag is in the disabled list.
                states[i] = disabled == null || !disabled.contains(labelFor(i));
            }
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.widgets))
                    .setMultiChoiceItems(names, states,
                            new InfoSettingsListener(this, states))
                    .setPositiveButton(android.R.string.ok,
                            new WidgetToggleListener(this, states, intent))
                    .setNegativeButton(android.R.string.cancel, null).create().show();
        } else if ("res_pack".equals(key)) {
            progress = ProgressDialog.show(this, null, resolve(this, SysInfoStringIds.loading));
            // The intent names the action that pack services answer; the packs come back in
            // message 201.
            new InfoLoader(this, "InfoLoader", new Intent(QSystemInfo.PACK_ACTION)).start();
        } else {
            // Rows not handled here, such as categories, go to the default handling.
            return false;
        }
        return true;
    }

    /**
     * InfoLoader's messages: 201 the installed packs to choose from, 5 an error, 2 done.
     */
    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        if (msg.what == 201) {
            Map<String, String> packs = (HashMap<String, String>) msg.obj;
            // Sorted by package name, so the labels follow package order, not label order.
            List<String> packages = new ArrayList<String>(packs.keySet());
            Collections.sort(packages);
            String[] labels = new String[packages.size() + 1];
            labels[0] = resolve(this, SysInfoStringIds.default_);
            for (int i = 0; i < packages.size(); i++) {
                labels[i + 1] = packs.get(packages.get(i));
            }
            // The null inserted at 0 lines up with labels[0], the default. For example, packs {b:
            // "B", a: "A"} give packages [null, a, b] and labels [default, A, B].
            packages.add(0, null);
            String current = getIntent().getStringExtra("res_pack");
            // A null current pack is found at 0. A pack that is no longer listed gives −1, which
            // Math.max turns into the default row.
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.language))
                    .setSingleChoiceItems(labels, Math.max(0, packages.indexOf(current)),
                            new PackChoiceListener(this, getIntent(),
                                    packages.toArray(new String[packages.size()])))
                    .create().show();
        } else if (msg.what == 5) {
            // The error text is shown as a toast; the progress dialog stays until message 2
            // arrives.
            AppUtils.showToast(this, String.valueOf(msg.obj));
        } else if (msg.what == 2) {
            AppUtils.dismissDialog(progress);
            progress = null;
        }
        return true;
    }
}
