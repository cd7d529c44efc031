/*
 * Builds its preference screen in code: general settings, tags and sort keys. Every value is read
 * from and written to the launching intent's extras, and onCreate passes that same intent to
 * setResult. Later edits therefore change the result that RestoreAppActivity.onActivityResult
 * saves. onPreferenceTreeClick dispatches on the clicked key. Checkbox, archive path and sort
 * choices are handled here, and each non-tag choice refreshes its summary through applyChoice; the
 * two tag settings are handed to AppUtils with the intent.
 */
package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;

/**
 * Restore preference settings. Current values come from the launching intent's extras; edits are
 * written back into that intent, which is the result handed back to RestoreAppActivity.
 */
public class RestoreAppActivity$RestoreAppSettings extends PreferenceActivity {

    /** The built-in views of the tag filter, as tag_visibility names them. */
    private String[] tagFilterNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set up, hence before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // No XML: an empty screen is created, and the categories and preferences are added to it
        // below.
        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(this));
        Intent intent = getIntent();

        PreferenceCategory category = addCategory(SysInfoStringIds.preference);
        CheckBoxPreference subDir = new CheckBoxPreference(this);
        add(category, subDir, "search_sub_dir", SysInfoStringIds.search_subdir);
        subDir.setSummary(resolve(this, SysInfoStringIds.search_subdir_sum));
        // The default true matches the default that onActivityResult uses when it reads the
        // result.
        subDir.setChecked(intent.getBooleanExtra("search_sub_dir", true));
        // A plain Preference: clicking it opens a text dialog, and its summary shows the path.
        add(category, new Preference(this), "archive_path", SysInfoStringIds.archive);

        category = addCategory(SysInfoStringIds.tags);
        Preference visibility = add(category, new Preference(this), "tag_visibility",
                SysInfoStringIds.toggle_tags);
        Preference custom = add(category, new Preference(this), "custom_tags",
                SysInfoStringIds.manage_tags);

        category = addCategory(SysInfoStringIds.sort);
        add(category, new Preference(this), "sort_order_type", SysInfoStringIds.prime_sort_type);
        add(category, new Preference(this), "sort_direction",
                SysInfoStringIds.prime_sort_direction);
        add(category, new Preference(this), "secondary_sort_order_type",
                SysInfoStringIds.second_sort_type);
        add(category, new Preference(this), "secondary_sort_direction",
                SysInfoStringIds.second_sort_direction);

        // Kept in a field because both tag dialogs in onPreferenceTreeClick need the same labels.
        tagFilterNames = RestoreAppActivity.filterNames(this);
        AppUtils.initCustomTags(this, intent, custom);
        AppUtils.refreshSummaries(this, intent, visibility, tagFilterNames);
        // Fills the initial summaries; after that, each choice refreshes only the summary of its
        // own key.
        for (String key : new String[] { "archive_path", "sort_order_type", "sort_direction",
                "secondary_sort_order_type", "secondary_sort_direction" }) {
            applyChoice(key);
        }

        // setResult keeps this Intent object, so every putExtra made afterwards still ends up in
        // the returned result.
        setResult(RESULT_OK, intent);
    }

    private PreferenceCategory addCategory(int titleId) {
        PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(resolve(this, titleId));
        getPreferenceScreen().addPreference(category);
        return category;
    }

    private Preference add(PreferenceCategory category, Preference pref, String key,
            int titleId) {
        // The key is set before the preference is added; applyChoice and onPreferenceTreeClick
        // find preferences only through it.
        pref.setKey(key);
        pref.setTitle(resolve(this, titleId));
        category.addPreference(pref);
        return pref;
    }

    /**
     * The sort types in the key order of ApplicationComparator.
     */
    private String[] sortTypeNames() {
        // The stored type is an index into this array, e.g. 1 selects the file size name, so the
        // order must not change.
        return new String[] { resolve(this, SysInfoStringIds.name),
                resolve(this, SysInfoStringIds.file_size), resolve(this, SysInfoStringIds.state),
                resolve(this, SysInfoStringIds.file_date),
                resolve(this, SysInfoStringIds.file_path) };
    }

    /**
     * Refreshes the summary of the setting under key after a choice.
     */
    final void applyChoice(String key) {
        Intent intent = getIntent();
        String summary;
        if ("archive_path".equals(key)) {
            summary = intent.getStringExtra(key);
            // A missing path and a path saved as the empty string both show the "no archive path"
            // text.
            if (TextUtils.isEmpty(summary)) {
                summary = resolve(this, SysInfoStringIds.no_archive_path);
            }
        } else if (key.endsWith("direction")) {
            // Direction keys hold 1 for ascending and any other value for descending, with 1 as
            // the default.
            summary = resolve(this, intent.getIntExtra(key, 1) == 1 ? SysInfoStringIds.ascending
                    : SysInfoStringIds.descending);
        } else {
            // The remaining keys are order types; the stored int, default 0 (name), picks the
            // label.
            summary = sortTypeNames()[intent.getIntExtra(key, 0)];
        }
        findPreference(key).setSummary(summary);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        final Intent intent = getIntent();
        final String key = preference.getKey();
        if ("search_sub_dir".equals(key)) {
            // A CheckBoxPreference has already toggled itself when the tree click arrives, so
            // isChecked is the new value.
            intent.putExtra(key, ((CheckBoxPreference) preference).isChecked());
        } else if ("tag_visibility".equals(key)) {
            AppUtils.showTagVisibility(this, intent, preference, tagFilterNames);
        } else if ("custom_tags".equals(key)) {
            // Receives the tag_visibility preference and the filter names along with the custom
            // tags preference.
            AppUtils.manageCustomTags(this, intent, preference, findPreference("tag_visibility"),
                    tagFilterNames);
        } else if ("archive_path".equals(key)) {
            final EditText editText = new EditText(this);
            editText.setText(intent.getStringExtra(key));
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.archive))
                    .setView(editText)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Trimmed text is stored even when empty, and applyChoice then shows
                            // the "no archive path" text for it.
                            intent.putExtra(key, editText.getText().toString().trim());
                            applyChoice(key);
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create().show();
        } else if (key.endsWith("direction")) {
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.sort_direction))
                    .setSingleChoiceItems(new String[] {
                            resolve(this, SysInfoStringIds.ascending),
                            resolve(this, SysInfoStringIds.descending) },
                            intent.getIntExtra(key, 1) == 1 ? 0 : 1,
                            new RestoreChoiceListener(this, intent, key)).create().show();
        } else if (key.endsWith("order_type")) {
            AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.sort_type))
                    .setSingleChoiceItems(sortTypeNames(), intent.getIntExtra(key, 0),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    intent.putExtra(key, which);
                                    // A single-choice dialog without buttons stays open, so it is
                                    // dismissed here after the pick.
                                    dialog.dismiss();
                                    applyChoice(key);
                                }
                            }).create().show();
        } else {
            // Unknown keys are left unhandled by returning false.
            return false;
        }
        return true;
    }
}
