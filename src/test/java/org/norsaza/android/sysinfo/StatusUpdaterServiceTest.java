/*
 * Drives StatusUpdaterService under Robolectric and checks the notifications it posts: 3 for CPU,
 * 4 for memory, 5 for network and 6 for battery. Settings go into the "SysInfoManager" preferences
 * before start() or before a later startCommand, which applies them. Periodic refreshes are run by
 * moving the main looper's clock forward. shown() inflates a notification's content view to read
 * its texts as the shade lays them out. Memory and CPU use live readings from the test machine, so
 * their checks allow some drift.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.time.Duration;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class StatusUpdaterServiceTest {

    final Application app = RuntimeEnvironment.getApplication();
    final NotificationManager nm = app.getSystemService(NotificationManager.class);

    SharedPreferences prefs() {
        return app.getSharedPreferences("SysInfoManager", 0);
    }

    /**
     * Creates the service, delivers one start command with startId 1, then idles so the first
     * update posted to the main looper has run before any assertion.
     */
    ServiceController<StatusUpdaterService> start() {
        ServiceController<StatusUpdaterService> c = Robolectric.buildService(
                StatusUpdaterService.class, new Intent()).create().startCommand(0, 1);
        idle();
        return c;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs every main-looper task due within ms of simulated time. This is how the service's
     * periodic ticks are made to fire.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The title and subtitle texts and the first graph's visibility, as the shade shows them. */
    String[] shown(int id) {
        // A null result means nothing is posted under that id. Tests cancel a notification and
        // then use this to see whether the section posted it again.
        Notification n = shadowOf(nm).getNotification(id);
        if (n == null) {
            return null;
        }
        // The remote views are applied into a throwaway parent so their texts and visibilities can
        // be read as laid out.
        View v = n.contentView.apply(app, new FrameLayout(app));
        TextView sub = v.findViewById(IdRes.subtitleView);
        // Index 1 is null when the subtitle is hidden. Index 2 is "graph" when the first graph
        // view is visible, otherwise "".
        return new String[] { ((TextView) v.findViewById(IdRes.titleView)).getText().toString(),
                sub.getVisibility() == View.VISIBLE ? sub.getText().toString() : null,
                v.findViewById(IdRes.graphView0).getVisibility() == View.VISIBLE ? "graph" : "" };
    }

    /** Memory text by the service's rule from a reading taken now; the share may drift by 2. */
    void assertMemory(String title) {
        Matcher m = Pattern.compile("Memory usage: (\\d+)% \\((.+)\\)").matcher(title);
        assertTrue(title, m.matches());
        long[] mem = AppUtils.readMemInfo(app);
        // Traced: with mem[0] = 1000 and mem[2] = 250 this gives 750 * 100 / 1000 = 75. The ±2
        // tolerance covers the reading taken here differing from the service's own.
        int expected = (int) ((mem[0] - mem[2]) * 100 / mem[0]);
        assertTrue(title + " vs " + expected, Math.abs(Integer.parseInt(m.group(1)) - expected) <= 2);
    }

    static void wifi(String ssid, int rx, int tx) {
        // Wi-Fi is set both as the active network and as the TYPE_WIFI entry, connected, so either
        // lookup finds it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wi);
        // These totals are what the network section reports as Rx and Tx.
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
    }

    @Test
    public void aStartPostsCpuMemoryAndNetworkFromTheirReadings() {
        // 3,000,000 and 1,000,000 bytes are expected as 3.00 MB and 1.00 MB, so one MB here is a
        // million bytes.
        wifi("Home", 3000000, 1000000);
        ServiceController<StatusUpdaterService> c = start();

        // The first enabled section is the foreground one; the first CPU sample has no baseline.
        assertEquals(3, shadowOf(c.get()).getLastForegroundNotificationId());
        assertEquals("[CPU usage: 0%, null, graph]", Arrays.toString(shown(3)));
        assertEquals(1, c.get().infoNotification.iconLevel);
        String[] mem = shown(4);
        assertMemory(mem[0]);
        assertEquals("graph", mem[2]);
        // With no earlier counter sample both rates are 0 B/s, and the third slot is "", so the
        // network section shows no graph.
        assertEquals("[\"Home\" Tx: 1.00 MB, Rx: 3.00 MB, Rates: Tx: 0 B/s, Rx: 0 B/s, ]",
                Arrays.toString(shown(5)));

        // 4 s later: rates are the growth per second, the icon shows both directions.
        ShadowTrafficStats.setTotalRxBytes(3512000);
        ShadowTrafficStats.setTotalTxBytes(1256000);
        // Traced: Tx grew 256,000 bytes over 4 s, which is 64,000 B/s and is shown as "64.00
        // kB/s". Rx grew 512,000, which is 128,000 B/s and is shown as "128 kB/s" with no
        // decimals.
        advance(4000);
        assertEquals("\"Home\" Tx: 1.26 MB, Rx: 3.51 MB", shown(5)[0]);
        assertEquals("Rates: Tx: 64.00 kB/s, Rx: 128 kB/s", shown(5)[1]);
        assertEquals(3, c.get().netNotification.iconLevel);
    }

    @Test
    public void theBatteryStatePostsNotificationSixUntilBatteryInfoIsTurnedOff() {
        ServiceController<StatusUpdaterService> c = start();
        // A charging, USB-plugged battery broadcast must post notification 6, whose title shows
        // the level and whose text shows the status.
        app.sendBroadcast(BatteryInfoActivityTest.battery(150, BatteryManager.BATTERY_STATUS_CHARGING,
                BatteryManager.BATTERY_PLUGGED_USB, 300));
        idle();
        Notification battery = shadowOf(nm).getNotification(6);
        assertEquals("Battery level: 75%", battery.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Charging", battery.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        prefs().edit().putBoolean("show_battery_info", false).commit();
        // The changed preference takes effect only on the next start command, which removes
        // notification 6.
        c.withIntent(new Intent()).startCommand(0, 2);
        assertNull(shadowOf(nm).getNotification(6));
    }

    @Test
    public void onlyAFullUpdateWithEverySectionAndBatteryOffStops() {
        ServiceController<StatusUpdaterService> c = start();
        // Turning off target 1 removes only CPU's notification 3, and the service keeps running.
        c.withIntent(new Intent().putExtra("target", 1).putExtra("state", false)).startCommand(0, 2);
        assertNull(shadowOf(nm).getNotification(3));
        assertFalse(shadowOf(c.get()).isStoppedBySelf());

        // Target 7 reaches every section, the same value the "Disable all" switch sends in
        // SysInfoManagerTest.
        Intent allOff = new Intent().putExtra("target", 7).putExtra("state", false);
        c.withIntent(allOff).startCommand(0, 3);
        // With all sections off the service still runs, because battery info is on by default.
        assertFalse(shadowOf(c.get()).isStoppedBySelf());

        prefs().edit().putBoolean("show_battery_info", false).commit();
        c.withIntent(allOff).startCommand(0, 4);
        // Only with battery info off as well does the same command stop the service. Every
        // notification, including the foreground one, is gone afterwards.
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void eachSectionRefreshesAtItsOwnIntervalWithinTheCycle() {
        // Index 4 is 500 ms, the default 2 is 4000 ms, 3 is off.
        prefs().edit().putInt("refresh_interval_cpu", 4).putInt("refresh_interval_net", 3).commit();
        ServiceController<StatusUpdaterService> c = start();
        // The tick period follows the shortest enabled interval, 500 ms. The cycle of 8 ticks
        // matches 4000 / 500, the default memory interval counted in CPU ticks.
        assertEquals(500, c.get().updater.period);
        assertEquals(8, c.get().updater.cycleCount);
        // The network section is off, so nothing is posted as 5.
        assertNull(shown(5));

        // Both are cancelled so that any later post shows a fresh refresh. CPU comes back after
        // 500 ms, memory has not after 3500 ms and comes back at 4000 ms.
        nm.cancel(3);
        nm.cancel(4);
        advance(500);
        assertTrue(shown(3) != null);
        advance(3000);
        assertNull(shown(4));
        advance(500);
        assertMemory(shown(4)[0]);
    }

    @Test
    public void cpuLoadIsTheBusyShareOfTheTicksBetweenTwoSamples() {
        // The other two sections' switches and CPU history are off. Notification 3 then shows its
        // hint subtitle and no graph.
        prefs().edit().putBoolean("show_task_icon", false).putBoolean("show_wifi_activity", false)
                .putBoolean("show_cpu_history", false).commit();
        ServiceController<StatusUpdaterService> c = start();
        StatusUpdater updater = c.get().updater;

        // 305 busy of 1000 ticks since the injected baseline: 30%, level 3.
        long[] now = ProcessManager.readCpuTimes();
        // The baseline puts 305e9 and 695e9 between it and the next sample: 305 / (305 + 695) is
        // 30.5%, shown as 30%. The regex allows a suffix in parentheses after the share.
        updater.lastCpuStat = new long[] { now[0] - 305000000000L, now[1] - 695000000000L };
        advance(4000);
        String[] cpu = shown(3);
        assertTrue(cpu[0], cpu[0].matches("CPU usage: 30%( \\(.*\\))?"));
        assertEquals("Tap to open System Info", cpu[1]);
        assertEquals("", cpu[2]);
        assertEquals(3, c.get().infoNotification.iconLevel);

        // Busy ticks beyond the total are capped at 100%, level 7.
        now = ProcessManager.readCpuTimes();
        // Index 1 of the baseline lies above the current value, so its delta is negative while
        // index 0 grows by 2e9. Busy then exceeds the total, which the service caps at 100%.
        updater.lastCpuStat = new long[] { now[0] - 2000000000L, now[1] + 1000000000L };
        advance(4000);
        assertTrue(shown(3)[0].startsWith("CPU usage: 100%"));
        assertEquals(7, c.get().infoNotification.iconLevel);
    }

    @Test
    public void memoryWithHistoryOffStillRefreshesWithoutItsBar() {
        prefs().edit().putBoolean("show_info_icon", false).putBoolean("show_wifi_activity", false)
                .putBoolean("show_mem_history", false).commit();
        ServiceController<StatusUpdaterService> c = start();
        // With CPU's notification off, memory is the first enabled section and becomes the
        // foreground one, id 4.
        assertEquals(4, shadowOf(c.get()).getLastForegroundNotificationId());
        String[] mem = shown(4);
        assertMemory(mem[0]);
        assertEquals("Tap to end background tasks", mem[1]);
        assertEquals("", mem[2]);
    }

    @Test
    public void screenOffPausesTheUpdatesAndScreenOnResumesThem() {
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        nm.cancel(3);
        // 8000 ms covers two default 4000 ms ticks, and none of them may post notification 3 while
        // the screen is off.
        advance(8000);
        assertNull(shown(3));

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // Notification 3 returns after only an idle, with no time advanced, so screen-on triggers
        // an update right away.
        assertTrue(shown(3) != null);
    }
}
