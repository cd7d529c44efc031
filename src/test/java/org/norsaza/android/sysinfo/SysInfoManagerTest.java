/*
 * Tests the main SysInfoManager screen and its InfoSettings preference screen: rows and menu items
 * start their activities, and the report dialog turns checked rows into a send intent. Settings
 * changes are stored, sent at once to a running StatusUpdaterService, and followed by a restart
 * when the settings result comes back. Helpers click a preference to get its dialog, toggle items
 * in a dialog's list, and press OK and idle so queued effects such as toasts and started services
 * are visible.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity$ShortcutConfigure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysInfoManagerTest {

    final Application app = RuntimeEnvironment.getApplication();

    static AlertDialog click(SysInfoManager$InfoSettings settings, String key) {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(),
                settings.findPreference(key));
        // Clicking a preference opens its dialog, so the latest dialog is the one this click
        // produced.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // A multi-choice item clicked as the list does it, once laid out: its check toggles.
    static void toggle(AlertDialog dialog, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getListView().performItemClick(null, item, item);
    }

    static void ok(AlertDialog dialog) {
        // Idling after OK lets work posted by the button handler run before the test checks toasts
        // or started services.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rowsOpenTheirDetailScreens() {
        SysInfoManager info = Robolectric.buildActivity(SysInfoManager.class).setup().get();
        // Nine rows, matching the nine items of the report dialog.
        assertEquals(9, info.getListAdapter().getCount());

        // Position 3 is the battery row.
        info.getListView().performItemClick(null, 3, 3);
        assertEquals(BatteryInfoActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        shadowOf(info).clickMenuItem(SysInfoManager.MENU_DONATE);
        assertEquals(DonateActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A 1200 dp tall screen gives the report dialog room to lay out all nine items, which the
     * toggle helper's clicks rely on.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void theReportSendsTheCheckedRowsOrSaysThereIsNone() {
        SysInfoManager info = Robolectric.buildActivity(SysInfoManager.class).setup().get();
        shadowOf(info).clickMenuItem(SysInfoManager.MENU_REPORT);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Items 1 to 8 are toggled and item 0 is left alone. Since only the processor line is
        // sent, every item starts checked and item 0 is the processor.
        for (int i = 1; i < 9; i++) {
            toggle(dialog, i);
        }
        ok(dialog);
        // The started activity carries the real send intent inside EXTRA_INTENT.
        Intent send = shadowOf(info).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Processor: " + SysInfoManager.cpuName() + "\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(info).clickMenuItem(SysInfoManager.MENU_REPORT);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Toggling all nine unchecks every item, so a toast is shown instead of a send.
        for (int i = 0; i < 9; i++) {
            toggle(dialog, i);
        }
        ok(dialog);
        assertEquals("No report item.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSettingsChangeIsSavedAndRestartsTheMonitor() {
        SysInfoManager info = Robolectric.buildActivity(SysInfoManager.class).setup().get();
        shadowOf(info).clickMenuItem(SysInfoManager.MENU_SETTINGS);
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        // The settings screen is built from the same intent the main screen asked a result for, so
        // its result can be handed back below.
        SysInfoManager$InfoSettings settings = Robolectric.buildActivity(
                SysInfoManager$InfoSettings.class, request).setup().get();
        assertEquals("4 Seconds", settings.findPreference("refresh_interval_cpu").getSummary());

        // First place, 0.5 s, is stored as 4.
        shadowOf(click(settings, "refresh_interval_cpu")).clickOnItem(0);
        assertEquals("0.5 Seconds", settings.findPreference("refresh_interval_cpu").getSummary());

        // The CPU section's switches: its notification and history off; the running monitor follows.
        ServiceController<StatusUpdaterService> monitor = Robolectric.buildService(
                StatusUpdaterService.class, new Intent()).create().startCommand(0, 1);
        // In the CPU section's dialog, items 0 and 2 are unchecked. At the end they show up as
        // show_info_icon and show_cpu_history false, while show_cpu_monitor stays true.
        AlertDialog toggles = click(settings, "toggles0");
        toggle(toggles, 0);
        toggle(toggles, 2);
        ok(toggles);
        // OK sends the running monitor one start command: target 1, history off, monitor on.
        // Delivering it removes notification 3.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(1, start.getIntExtra("target", 0));
        assertFalse(start.getBooleanExtra("history", true));
        assertTrue(start.getBooleanExtra("monitor", false));
        monitor.withIntent(start).startCommand(0, 2);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3));

        // "Disable all" turned on: every section off at once.
        ((CheckBoxPreference) settings.findPreference("disable_all_icon")).setChecked(true);
        // The box is checked first because the click handler reads the new state. It then sends
        // target 7 with state false.
        click(settings, "disable_all_icon");
        start = shadowOf(app).getNextStartedService();
        assertEquals(7, start.getIntExtra("target", 0));
        assertFalse(start.getBooleanExtra("state", true));

        // The shortcut picker turned off.
        AlertDialog widgets = click(settings, "widgets");
        // Unchecking item 0 disables the shortcut picker's component and shows the reboot warning
        // toast.
        toggle(widgets, 0);
        ok(widgets);
        ComponentName picker = new ComponentName(app, ShortcutAdapterActivity$ShortcutConfigure.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(picker));
        assertEquals(app.getString(SysInfoStringIds.reboot_warning),
                ShadowToast.getTextOfLatestToast());

        // -1 is RESULT_OK. The settings result is passed to the main screen by hand, under the
        // request code it used.
        assertEquals(-1, shadowOf(settings).getResultCode());
        info.onActivityResult(SysInfoManager.REQUEST_SETTINGS, -1,
                shadowOf(settings).getResultIntent());

        SharedPreferences sp = app.getSharedPreferences("SysInfoManager", 0);
        // The stored first-place index reads back as 500 ms.
        assertEquals(500, StatusUpdaterService.readRefreshInterval(sp, "refresh_interval_cpu"));
        assertFalse(sp.getBoolean("show_cpu_history", true));
        assertFalse(sp.getBoolean("show_info_icon", true));
        assertTrue(sp.getBoolean("show_cpu_monitor", false));
        assertEquals("shortcut", sp.getString("widget_disabled", null));
        // Handling the result starts StatusUpdaterService again with the saved settings.
        assertEquals(new ComponentName(app, StatusUpdaterService.class),
                shadowOf(app).getNextStartedService().getComponent());
    }
}
