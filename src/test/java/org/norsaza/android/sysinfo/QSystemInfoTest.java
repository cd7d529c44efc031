/*
 * Starts the QSystemInfo tab activity with the RealTabs shadows, so its tab widget and tab
 * activities are real views and activities, and checks which tab opens, the settings dialog behind
 * the title bar button, and a resource pack that swaps the app's strings. launch() builds the
 * activity and idles the looper, tabLabel() reads a tab's title, and openSettingsRows() reaches
 * into the dialog for its rows. After each test StringResolver.reset() drops any loaded pack so
 * its strings do not carry into the next test.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norsaza.android.resource.pack.ResourcePackService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Every shadow in RealTabs is listed, so the tab classes keep their own code under these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Group.class, RealTabs.Tabs.class, RealTabs.Host.class,
        RealTabs.Spec.class, RealTabs.Children.class })
public class QSystemInfoTest {

    final Application app = RuntimeEnvironment.getApplication();

    // The preference file holding default_tab and res_pack, which the tests write and read.
    final SharedPreferences prefs = app.getSharedPreferences("SysInfoManager", 0);

    @After
    public void dropPack() {
        // A pack chosen in the last test would otherwise keep replacing the strings in later
        // tests.
        StringResolver.reset();
    }

    // A null intent stands for a plain launch with no TargetTab extra.
    static QSystemInfo launch(Intent intent) {
        QSystemInfo main = Robolectric.buildActivity(QSystemInfo.class, intent).setup().get();
        // Idles the main looper so the work the activity posted has run before the caller looks at
        // the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String tabLabel(QSystemInfo main, int i) {
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Each tab's indicator view holds its title in android.R.id.title.
        return ((TextView) tabs.getTabWidget().getChildTabViewAt(i)
                .findViewById(android.R.id.title)).getText().toString();
    }

    // The rows of the dialog that the title bar's settings button opens.
    static ViewGroup openSettingsRows(QSystemInfo main) {
        main.findViewById(IdRes.settingsButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog);
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The rows sit two levels below the content view; this path depends on the dialog's layout
        // and breaks if that nesting changes.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void opensTheTargetTabOrTheSavedDefaultAndStartsTheMonitor() {
        // Saved default tab 2 is the third tab, Processes.
        prefs.edit().putInt("default_tab", 2).commit();
        QSystemInfo main = launch(null);
        TabHost tabs = main.findViewById(android.R.id.tabhost);

        assertEquals(4, tabs.getTabWidget().getTabCount());
        assertEquals("Info Apps Processes Netstat", tabLabel(main, 0) + ' ' + tabLabel(main, 1)
                + ' ' + tabLabel(main, 2) + ' ' + tabLabel(main, 3));
        // Tab 2 opened, so the current child activity is ProcessManager.
        assertTrue(main.getCurrentActivity() instanceof ProcessManager);
        // Launch also starts StatusUpdaterService.
        assertEquals(new ComponentName(app, StatusUpdaterService.class),
                shadowOf(app).getNextStartedService().getComponent());

        // The network notification's TargetTab 4 wins over the default.
        main = launch(new Intent(app, QSystemInfo.class).putExtra("TargetTab", 4));
        // With TargetTab 4 the current activity is NetStateManager rather than the saved default.
        assertTrue(main.getCurrentActivity() instanceof NetStateManager);
    }

    @Test
    public void settingsButtonShowsTheInfoTabsMenuWithItsChoice() {
        QSystemInfo main = launch(null);
        ViewGroup rows = openSettingsRows(main);

        // Preferences, send report, default tab, donate.
        assertEquals(4, rows.getChildCount());
        TextView tabChoice = rows.getChildAt(2).findViewById(android.R.id.text1);
        assertEquals("Info", tabChoice.getText().toString());

        rows.getChildAt(2).performClick();
        // Choosing item 3 updates the row text and saves 3 as default_tab at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        assertEquals("Netstat", tabChoice.getText().toString());
        assertEquals(3, prefs.getInt("default_tab", 0));
    }

    @Test
    public void aPackChosenInTheSettingsReplacesTheStringsAndTheRestartRelaunches()
            throws Exception {
        // Registers ResourcePackService as a service answering PACK_ACTION and binds requests for
        // it to that service's own binder, so the pack is found and loaded within the test
        // process.
        ComponentName pack = new ComponentName(ResourcePackService.PACKAGE,
                ResourcePackService.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(pack);
        pm.addIntentFilterForService(pack, new IntentFilter(QSystemInfo.PACK_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(pack,
                Robolectric.setupService(ResourcePackService.class).onBind(null));

        QSystemInfo main = launch(null);
        // The Info tab opens by default, so the current activity is SysInfoManager, which later
        // receives the settings result.
        SysInfoManager info = (SysInfoManager) main.getCurrentActivity();
        // Row 0 opens the preferences screen for a result.
        openSettingsRows(main).getChildAt(0).performClick();
        Intent request = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
        SysInfoManager$InfoSettings settings = Robolectric.buildActivity(
                SysInfoManager$InfoSettings.class, request).setup().get();

        // The installed packs load off the main thread (InfoLoader).
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(),
                settings.findPreference("res_pack"));
        // Waits up to 500 rounds of 10 ms until the settings screen's progress dialog is cleared,
        // idling the looper each time.
        for (int i = 0; i < 500 && settings.progress != null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The choice list holds two entries; item 1 is the pack registered above.
        assertEquals(2, shadowOf(choice).getItems().length);
        shadowOf(choice).clickOnItem(1);

        // -1 is RESULT_OK; SysInfoManager then saves the pack and loads its strings.
        info.onActivityResult(SysInfoManager.REQUEST_SETTINGS, -1, settings.getIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ResourcePackService.PACKAGE, prefs.getString("res_pack", null));
        // The Info tab's string now resolves through the pack instead of the app's own resources.
        assertEquals("Übersicht", StringResolver.resolve(app, SysInfoStringIds.tab_info));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(SysInfoStringIds.res_change_msg),
                shadowOf(prompt).getMessage().toString());
        // Confirming the restart prompt finishes the activity and starts it again.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        Intent restart = shadowOf((Activity) main).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, restart.getAction());
        // The relaunched activity shows the pack's label on its first tab.
        assertEquals("Übersicht", tabLabel(launch(restart), 0));
    }
}
