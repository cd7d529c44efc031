/*
 * Builds an app-list settings screen in code and reads and writes its values through the launching
 * Intent's extras. onCreate creates every preference and then fills checkboxes and summaries from
 * those extras. onPreferenceTreeClick either writes a toggled checkbox straight back into the
 * Intent or opens a dialog whose listener object is given the Intent to update. The update*Summary
 * methods turn stored integers into display text, and each one's numbering must match the item
 * order of the matching choice dialog. One string serves as the preference key, the extra name and
 * the click-handler branch, so renaming it means changing all three.
 */
package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Application mgnt preference settings
 */
public class ApplicationManager$AppSettings extends PreferenceActivity implements Committable {

    /**
     * Display names for the tag filters, in the order untagged, recent, user apps, system apps,
     * all apps. They are built once in onCreate and handed to AppUtils at startup and again from
     * the tag click handlers; the field is null until onCreate reaches that point.
     */
    protected String[] tagFilterNames;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // Window features must be requested before any content is set, and PreferenceActivity's
        // own onCreate sets its content view, so this call has to stay above super.onCreate.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

        super.onCreate( savedInstanceState );

        // The empty root screen must be installed first, because every later getPreferenceScreen()
        // call adds categories to this object.
        setPreferenceScreen( getPreferenceManager().createPreferenceScreen( this ) );

        // The category variable is reused for each section, so the items that follow are always
        // added to the category created most recently.
        PreferenceCategory category = new PreferenceCategory( this );
        category.setTitle( resolve( this, SysInfoStringIds.preference ) );
        this.getPreferenceScreen().addPreference( category );

        // Plain Preference items hold no state of their own: their summaries come from the update
        // methods below, and clicking them opens a dialog in onPreferenceTreeClick.
        Preference filterPreference = new Preference( this );
        // This key is also the extra name read by updateFilterSummary and the branch string
        // matched in onPreferenceTreeClick.
        filterPreference.setKey( "filter_app_type" );
        filterPreference.setTitle( resolve( this, SysInfoStringIds.filter_title ) );
        category.addPreference( filterPreference );

        // Checkboxes start unchecked here; initCheckBox sets their real state from the Intent once
        // every item is on the screen.
        CheckBoxPreference sizePreference = new CheckBoxPreference( this );
        sizePreference.setKey( "show_size" );
        sizePreference.setTitle( resolve( this, SysInfoStringIds.show_app_size ) );
        sizePreference.setSummary( resolve( this, SysInfoStringIds.show_app_size_sum ) );
        category.addPreference( sizePreference );

        CheckBoxPreference datePreference = new CheckBoxPreference( this );
        datePreference.setKey( "show_date" );
        datePreference.setTitle( resolve( this, SysInfoStringIds.show_app_date ) );
        datePreference.setSummary( resolve( this, SysInfoStringIds.show_app_date_sum ) );
        category.addPreference( datePreference );

        CheckBoxPreference iconPreference = new CheckBoxPreference( this );
        iconPreference.setKey( "show_icon" );
        iconPreference.setTitle( resolve( this, SysInfoStringIds.show_app_icon ) );
        iconPreference.setSummary( resolve( this, SysInfoStringIds.show_app_icon_sum ) );
        category.addPreference( iconPreference );

        CheckBoxPreference backupStatePreference = new CheckBoxPreference( this );
        backupStatePreference.setKey( "show_backup_state" );
        backupStatePreference.setTitle( resolve( this, SysInfoStringIds.show_backup_state ) );
        backupStatePreference.setSummary( resolve( this,
                SysInfoStringIds.show_backup_state_sum ) );
        category.addPreference( backupStatePreference );

        CheckBoxPreference locationPreference = new CheckBoxPreference( this );
        locationPreference.setKey( "show_install_location" );
        locationPreference.setTitle( resolve( this, SysInfoStringIds.show_install_location ) );
        locationPreference.setSummary( resolve( this,
                SysInfoStringIds.show_install_location_sum ) );
        category.addPreference( locationPreference );

        CheckBoxPreference admobPreference = new CheckBoxPreference( this );
        admobPreference.setKey( "show_admob_state" );
        admobPreference.setTitle( resolve( this, SysInfoStringIds.show_admob_state ) );
        admobPreference.setSummary( resolve( this, SysInfoStringIds.show_admob_state_sum ) );
        category.addPreference( admobPreference );

        CheckBoxPreference autoStartPreference = new CheckBoxPreference( this );
        autoStartPreference.setKey( "show_autostart_state" );
        autoStartPreference.setTitle( resolve( this, SysInfoStringIds.show_autostart_state ) );
        autoStartPreference.setSummary( resolve( this, SysInfoStringIds.show_autostart_state_sum ) );
        category.addPreference( autoStartPreference );

        CheckBoxPreference wearablePreference = new CheckBoxPreference( this );
        wearablePreference.setKey( "show_wearable_state" );
        wearablePreference.setTitle( resolve( this, SysInfoStringIds.show_wearable_state ) );
        wearablePreference.setSummary( resolve( this, SysInfoStringIds.show_wearable_state_sum ) );
        category.addPreference( wearablePreference );

        Preference tapPreference = new Preference( this );
        tapPreference.setKey( "default_tap_action" );
        tapPreference.setTitle( resolve( this, SysInfoStringIds.default_tap_action ) );
        category.addPreference( tapPreference );

        category = new PreferenceCategory( this );
        category.setTitle( resolve( this, SysInfoStringIds.tags ) );
        this.getPreferenceScreen().addPreference( category );

        CheckBoxPreference tagViewPreference = new CheckBoxPreference( this );
        tagViewPreference.setKey( "use_tag_view" );
        tagViewPreference.setTitle( resolve( this, SysInfoStringIds.enable_tag_view ) );
        tagViewPreference.setSummary( resolve( this, SysInfoStringIds.enable_tag_view_sum ) );
        category.addPreference( tagViewPreference );

        CheckBoxPreference countPreference = new CheckBoxPreference( this );
        countPreference.setKey( "show_count" );
        countPreference.setTitle( resolve( this, SysInfoStringIds.show_file_count ) );
        countPreference.setSummary( resolve( this, SysInfoStringIds.show_file_count_sum ) );
        category.addPreference( countPreference );

        CheckBoxPreference tagSettingsPreference = new CheckBoxPreference( this );
        tagSettingsPreference.setKey( "use_tag_settings" );
        tagSettingsPreference.setTitle( resolve( this, SysInfoStringIds.enable_tag_setting ) );
        tagSettingsPreference.setSummary( resolve( this, SysInfoStringIds.enable_tag_setting_sum ) );
        category.addPreference( tagSettingsPreference );

        // The tag_visibility item is also passed into the custom-tag handler, so its key must stay
        // in step with that call.
        Preference tagSettingGroupPreference = new Preference( this );
        tagSettingGroupPreference.setKey( "tag_visibility" );
        tagSettingGroupPreference.setTitle( resolve( this, SysInfoStringIds.toggle_tags ) );
        category.addPreference( tagSettingGroupPreference );

        Preference customTagPreference = new Preference( this );
        customTagPreference.setKey( "custom_tags" );
        customTagPreference.setTitle( resolve( this, SysInfoStringIds.manage_tags ) );
        category.addPreference( customTagPreference );

        // The summary is set by updateRecentScopeSummary, and a click opens the seek-bar dialog.
        Preference recentScopePreference = new Preference( this );
        recentScopePreference.setKey( "recent_scope" );
        recentScopePreference.setTitle( resolve( this, SysInfoStringIds.recent_range ) );
        category.addPreference( recentScopePreference );

        category = new PreferenceCategory( this );
        // This category is the only one given a key, which makes it reachable through
        // findPreference("BACKUP").
        category.setKey( "BACKUP" );
        category.setTitle( resolve( this, SysInfoStringIds.backup ) );
        this.getPreferenceScreen().addPreference( category );

        Preference exportPref = new Preference( this );
        exportPref.setKey( "app_export_dir" );
        exportPref.setTitle( resolve( this, SysInfoStringIds.export_dir ) );
        category.addPreference( exportPref );

        CheckBoxPreference appVerPreference = new CheckBoxPreference( this );
        appVerPreference.setKey( "keep_app_version" );
        appVerPreference.setTitle( resolve( this, SysInfoStringIds.keep_version ) );
        appVerPreference.setSummary( resolve( this, SysInfoStringIds.keep_version_sum ) );
        category.addPreference( appVerPreference );

        category = new PreferenceCategory( this );
        category.setTitle( resolve( this, SysInfoStringIds.sort ) );
        this.getPreferenceScreen().addPreference( category );

        Preference sortTypePref = new Preference( this );
        sortTypePref.setKey( "sort_order_type" );
        sortTypePref.setTitle( resolve( this, SysInfoStringIds.prime_sort_type ) );
        category.addPreference( sortTypePref );

        Preference sortDirectionPref = new Preference( this );
        sortDirectionPref.setKey( "sort_direction" );
        sortDirectionPref.setTitle( resolve( this, SysInfoStringIds.prime_sort_direction ) );
        category.addPreference( sortDirectionPref );

        Preference secondarySortTypePref = new Preference( this );
        secondarySortTypePref.setKey( "secondary_sort_order_type" );
        secondarySortTypePref.setTitle( resolve( this, SysInfoStringIds.second_sort_type ) );
        category.addPreference( secondarySortTypePref );

        Preference secondarySortDirectionPref = new Preference( this );
        secondarySortDirectionPref.setKey( "secondary_sort_direction" );
        secondarySortDirectionPref.setTitle( resolve( this,
                SysInfoStringIds.second_sort_direction ) );
        category.addPreference( secondarySortDirectionPref );

        // Summaries and checkbox states are filled only after all preferences have been added,
        // because each helper finds its item by key and would get null for an item that is not yet
        // on the screen.
        updateExportDirSummary();
        initCheckBox( "keep_app_version" );

        updateFilterSummary();
        updateTapActionSummary();

        initCheckBox( "use_tag_view" );
        initCheckBox( "use_tag_settings" );
        initCheckBox( "show_count" );

        updateSortTypeSummary( "sort_order_type" );
        updateSortDirectionSummary( "sort_direction" );

        updateSortTypeSummary( "secondary_sort_order_type" );
        updateSortDirectionSummary( "secondary_sort_direction" );

        initCheckBox( "show_size" );
        initCheckBox( "show_date" );
        initCheckBox( "show_icon" );
        initCheckBox( "show_backup_state" );
        initCheckBox( "show_install_location" );
        initCheckBox( "show_admob_state" );
        initCheckBox( "show_autostart_state" );
        initCheckBox( "show_wearable_state" );

        // The array is built before the two AppUtils calls below, which receive it.
        tagFilterNames = new String[] {
                resolve( this, SysInfoStringIds.untagged ),
                resolve( this, SysInfoStringIds.recent ),
                resolve( this, SysInfoStringIds.user_apps ),
                resolve( this, SysInfoStringIds.sys_apps ),
                resolve( this, SysInfoStringIds.all_apps )
        };

        // The tag items get the Intent and their preferences here, since their summaries depend on
        // extras handled inside AppUtils.
        AppUtils.initCustomTags( this, getIntent(), customTagPreference );
        AppUtils.refreshSummaries( this,
                getIntent(),
                tagSettingGroupPreference,
                tagFilterNames );

        updateRecentScopeSummary();

        // The result is set once here. Later edits from the handlers go into this same Intent
        // object returned by getIntent().
        setResult( Activity.RESULT_OK, getIntent() );
    }

    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        /*
         * this is a workaround for bug 19917
         */
        outState.putString( "WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE" );
        // super runs after the extra entry is added, so the framework's own state is saved into
        // the same bundle.
        super.onSaveInstanceState( outState );
    }

    /**
     * Syncs one checkbox with its boolean extra. The key must belong to a CheckBoxPreference that
     * is already on the screen; otherwise the lookup returns null or the cast throws.
     */
    private void initCheckBox( String key ) {
        Intent intent = getIntent();
        // A missing extra counts as true, so every option shows as checked when the Intent carries
        // no value for it.
        boolean value = intent.getBooleanExtra( key, true );

        CheckBoxPreference item = (CheckBoxPreference) findPreference( key );
        item.setChecked( value );
    }

    /**
     * Called by RecentScopeListener once the new scope is in the intent.
     */
    @Override
    public final void commit() {
        // Only re-reads the scope from the Intent and refreshes the item's text; nothing is
        // written here.
        updateRecentScopeSummary();
    }

    final void updateRecentScopeSummary() {
        Intent intent = getIntent();
        // A missing extra defaults to 3, the same default the seek-bar dialog uses.
        int value = intent.getIntExtra( "recent_scope", 3 );

        // Exactly 1 uses the singular text. Any other value, including 0 or a negative number, is
        // formatted into the plural text; for example, 3 gives past_days with argument 3.
        findPreference( "recent_scope" ).setSummary( value == 1 ? resolve( this,
                SysInfoStringIds.past_day ) : resolve( this,
                SysInfoStringIds.past_days,
                new Object[] { Integer.valueOf( value ) } ) );
    }

    final void updateExportDirSummary() {
        // A missing extra gives a null summary, so the item shows no directory.
        findPreference( "app_export_dir" ).setSummary( getIntent().getStringExtra( "app_export_dir" ) );
    }

    final void updateFilterSummary() {
        Intent intent = getIntent();
        // Stored 1 means system apps and 2 means user apps; 0 and any other value fall back to all
        // apps. This matches the item order all, system, user in the filter dialog.
        int value = intent.getIntExtra( "filter_app_type", 0 );

        int id = SysInfoStringIds.all_apps;
        if( value == 1 ) {
            id = SysInfoStringIds.sys_apps;
        } else if( value == 2 ) {
            id = SysInfoStringIds.user_apps;
        }

        findPreference( "filter_app_type" ).setSummary( resolve( this, id ) );
    }

    final void updateTapActionSummary() {
        Intent intent = getIntent();
        // Defaults to 6, the last item (toggle selection). Values 0 to 6 follow the tap-action
        // dialog's item order exactly; any other value clears the summary.
        int value = intent.getIntExtra( "default_tap_action", 6 );

        final String summary;
        switch( value ) {
            case 0:
                summary = resolve( this, SysInfoStringIds.show_menu );
                break;
            case 1:
                summary = resolve( this, SysInfoStringIds.manage );
                break;
            case 2:
                summary = resolve( this, SysInfoStringIds.run );
                break;
            case 3:
                summary = resolve( this, SysInfoStringIds.search_market );
                break;
            case 4:
                summary = resolve( this, SysInfoStringIds.details );
                break;
            case 5:
                summary = resolve( this, SysInfoStringIds.tags );
                break;
            case 6:
                summary = resolve( this, SysInfoStringIds.toggle_selection );
                break;
            default:
                summary = null;
        }

        findPreference( "default_tap_action" ).setSummary( summary );
    }

    final void updateSortTypeSummary( String prefKey ) {
        Intent intent = getIntent();
        // Values 0 to 9 follow the ten items of the sort-type dialog in order. A missing extra
        // means 0 (name), and a value outside that range leaves the summary null. The same method
        // serves the primary and secondary sort keys.
        int value = intent.getIntExtra( prefKey, 0 );

        String summary = null;
        switch( value ) {
            case 0:
                summary = resolve( this, SysInfoStringIds.name );
                break;
            case 1:
                summary = resolve( this, SysInfoStringIds.code_size );
                break;
            case 2:
                summary = resolve( this, SysInfoStringIds.data_size );
                break;
            case 3:
                summary = resolve( this, SysInfoStringIds.cache_size );
                break;
            case 4:
                summary = resolve( this, SysInfoStringIds.total_size );
                break;
            case 5:
                summary = resolve( this, SysInfoStringIds.installed_date );
                break;
            case 6:
                summary = resolve( this, SysInfoStringIds.backup_state );
                break;
            case 7:
                summary = resolve( this, SysInfoStringIds.install_location );
                break;
            case 8:
                summary = resolve( this, SysInfoStringIds.admob_state );
                break;
            case 9:
                summary = resolve( this, SysInfoStringIds.auto_start_state );
                break;
        }

        findPreference( prefKey ).setSummary( summary );
    }

    final void updateSortDirectionSummary( String prefKey ) {
        Intent intent = getIntent();
        // Only 1 reads as ascending. A missing extra defaults to 1, and every other value shows as
        // descending.
        int value = intent.getIntExtra( prefKey, 1 );

        String summary = resolve( this,
                value == 1 ? SysInfoStringIds.ascending : SysInfoStringIds.descending );
        findPreference( prefKey ).setSummary( summary );
    }

    @Override
    public boolean onPreferenceTreeClick( PreferenceScreen screen, Preference preference ) {
        // Returns true for every key handled below and false for any other key.
        boolean result = true;
        Intent intent = getIntent();

        String key = preference.getKey();

        if( "app_export_dir".equals( key ) ) {
            EditText editText = new EditText( this );
            // The field starts with the current directory. Cancel has no listener, so only the OK
            // listener, which holds this field and the Intent, can change the value.
            editText.setText( intent.getStringExtra( "app_export_dir" ) );

            ExportDirClickListener listener = new ExportDirClickListener( this,
                    editText,
                    intent );

            new AlertDialog.Builder( this ).setTitle( resolve( this, SysInfoStringIds.export_dir ) )
                    .setPositiveButton( android.R.string.ok, listener )
                    .setNegativeButton( android.R.string.cancel, null )
                    .setView( editText )
                    .create()
                    .show();
        } else if( "keep_app_version".equals( key ) ) {
            // The checkbox has already toggled itself before this handler runs, so isChecked()
            // gives the new state, which is copied into the Intent. Every checkbox branch below
            // repeats this pattern.
            intent.putExtra( "keep_app_version",
                    ( (CheckBoxPreference) findPreference( "keep_app_version" ) ).isChecked() );
        } else if( "use_tag_view".equals( key ) ) {
            intent.putExtra( "use_tag_view",
                    ( (CheckBoxPreference) findPreference( "use_tag_view" ) ).isChecked() );
        } else if( "use_tag_settings".equals( key ) ) {
            intent.putExtra( "use_tag_settings",
                    ( (CheckBoxPreference) findPreference( "use_tag_settings" ) ).isChecked() );
        } else if( "show_count".equals( key ) ) {
            intent.putExtra( "show_count",
                    ( (CheckBoxPreference) findPreference( "show_count" ) ).isChecked() );
        } else if( "tag_visibility".equals( key ) ) {
            AppUtils.showTagVisibility( this, intent, preference, tagFilterNames );
        } else if( "custom_tags".equals( key ) ) {
            // Custom-tag management gets its own item, the tag_visibility item and the shared
            // filter names together.
            AppUtils.manageCustomTags( this,
                    intent,
                    preference,
                    findPreference( "tag_visibility" ),
                    tagFilterNames );
        } else if( "recent_scope".equals( key ) ) {
            // The inflated layout must contain views with IdRes.progressText and IdRes.seekBar, or
            // the casts and calls below fail on null.
            View settingView = getLayoutInflater().inflate( LayoutIds.recentScopeDialog, null );

            final TextView progressText = (TextView) settingView.findViewById( IdRes.progressText );

            final SeekBar seekBar = (SeekBar) settingView.findViewById( IdRes.seekBar );
            // The bar runs from 0 to 99 and stands for 1 to 100 days, so progress is always scope
            // minus one.
            seekBar.setMax( 99 );
            seekBar.setOnSeekBarChangeListener( new SeekBarListener( this, progressText ) );

            // The stored scope is clamped to 1..100 before use. For example, 0 or -5 becomes 1
            // (progress 0), 150 becomes 100 (progress 99), and the default 3 sets progress 2.
            int scope = intent.getIntExtra( "recent_scope", 3 );
            if( scope <= 0 ) {
                scope = 1;
            }
            if( scope > 100 ) {
                scope = 100;
            }

            seekBar.setProgress( scope - 1 );

            // OK reads the bar through this listener; Cancel has no listener and changes nothing.
            RecentScopeListener listener = new RecentScopeListener( this,
                    seekBar,
                    intent );

            AppUtils.createDialog( this )
                    .setTitle( resolve( this, SysInfoStringIds.recent_range ) )
                    .setView( settingView )
                    .setPositiveButton( android.R.string.ok, listener )
                    .setNegativeButton( android.R.string.cancel, null )
                    .create()
                    .show();
        } else if( "filter_app_type".equals( key ) ) {
            // The dialog items must stay in the order all, system, user, because the current extra
            // is used directly as the checked index and updateFilterSummary uses the same
            // numbering.
            FilterChoiceListener filterListener = new FilterChoiceListener( this,
                    intent );

            AppUtils.createDialog( this )
                    .setTitle( resolve( this, SysInfoStringIds.filter_title ) )
                    .setSingleChoiceItems( new CharSequence[] {
                            resolve( this, SysInfoStringIds.all_apps ),
                            resolve( this, SysInfoStringIds.sys_apps ),
                            resolve( this, SysInfoStringIds.user_apps )
                    },
                            intent.getIntExtra( "filter_app_type", 0 ),
                            filterListener )
                    .create()
                    .show();
        } else if( "show_size".equals( key ) ) {
            intent.putExtra( "show_size",
                    ( (CheckBoxPreference) findPreference( "show_size" ) ).isChecked() );
        } else if( "show_date".equals( key ) ) {
            intent.putExtra( "show_date",
                    ( (CheckBoxPreference) findPreference( "show_date" ) ).isChecked() );
        } else if( "show_icon".equals( key ) ) {
            intent.putExtra( "show_icon",
                    ( (CheckBoxPreference) findPreference( "show_icon" ) ).isChecked() );
        } else if( "show_backup_state".equals( key ) ) {
            intent.putExtra( "show_backup_state",
                    ( (CheckBoxPreference) findPreference( "show_backup_state" ) ).isChecked() );
        } else if( "show_install_location".equals( key ) ) {
            intent.putExtra( "show_install_location",
                    ( (CheckBoxPreference) findPreference( "show_install_location" ) ).isChecked() );
        } else if( "show_admob_state".equals( key ) ) {
            intent.putExtra( "show_admob_state",
                    ( (CheckBoxPreference) findPreference( "show_admob_state" ) ).isChecked() );
        } else if( "show_autostart_state".equals( key ) ) {
            intent.putExtra( "show_autostart_state",
                    ( (CheckBoxPreference) findPreference( "show_autostart_state" ) ).isChecked() );
        } else if( "show_wearable_state".equals( key ) ) {
            intent.putExtra( "show_wearable_state",
                    ( (CheckBoxPreference) findPreference( "show_wearable_state" ) ).isChecked() );
        } else if( "default_tap_action".equals( key ) ) {
            // The seven items follow the numbering used by updateTapActionSummary, and the default
            // 6 preselects the last one.
            TapActionListener tapListener = new TapActionListener( this, intent );

            AppUtils.createDialog( this )
                    .setTitle( resolve( this, SysInfoStringIds.default_tap_action ) )
                    .setSingleChoiceItems( new String[] {
                            resolve( this, SysInfoStringIds.show_menu ),
                            resolve( this, SysInfoStringIds.manage ),
                            resolve( this, SysInfoStringIds.run ),
                            resolve( this, SysInfoStringIds.search_market ),
                            resolve( this, SysInfoStringIds.details ),
                            resolve( this, SysInfoStringIds.tags ),
                            resolve( this, SysInfoStringIds.toggle_selection )
                    },
                            intent.getIntExtra( "default_tap_action", 6 ),
                            tapListener )
                    .create()
                    .show();
        } else if( "sort_order_type".equals( key ) || "secondary_sort_order_type".equals( key ) ) {
            // One listener class serves both sort-type items because it is given the clicked key
            // to tell them apart.
            SortTypeListener sortListener = new SortTypeListener( this, intent, key );

            AppUtils.createDialog( this )
                    .setTitle( resolve( this, SysInfoStringIds.sort_type ) )
                    .setSingleChoiceItems( new String[] {
                            resolve( this, SysInfoStringIds.name ),
                            resolve( this, SysInfoStringIds.code_size ),
                            resolve( this, SysInfoStringIds.data_size ),
                            resolve( this, SysInfoStringIds.cache_size ),
                            resolve( this, SysInfoStringIds.total_size ),
                            resolve( this, SysInfoStringIds.installed_date ),
                            resolve( this, SysInfoStringIds.backup_state ),
                            resolve( this, SysInfoStringIds.install_location ),
                            resolve( this, SysInfoStringIds.admob_state ),
                            resolve( this, SysInfoStringIds.auto_start_state )
                    },
                            intent.getIntExtra( key, 0 ),
                            sortListener )
                    .create()
                    .show();
        } else if( "sort_direction".equals( key ) || "secondary_sort_direction".equals( key ) ) {
            // Stored direction and list index run opposite ways: stored 1 (ascending) checks index
            // 0, and any other value checks index 1 (descending). Keep this in mind when changing
            // either the extra or the item order.
            SettingChoiceListener sortListener = new SettingChoiceListener( this,
                    intent,
                    key );

            AppUtils.createDialog( this )
                    .setTitle( resolve( this, SysInfoStringIds.sort_direction ) )
                    .setSingleChoiceItems( new String[] {
                            resolve( this, SysInfoStringIds.ascending ),
                            resolve( this, SysInfoStringIds.descending )
                    },
                            intent.getIntExtra( key, 1 ) == 1 ? 0 : 1,
                            sortListener )
                    .create()
                    .show();
        } else {
            // Clicks on any item not matched above are reported as not handled.
            result = false;
        }

        return result;
    }
}
