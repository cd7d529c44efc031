package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Checks the battery screen against a sticky ACTION_BATTERY_CHANGED broadcast and later ones. The
 * screen lists level, status, health, plug, voltage, temperature and technology as title=value
 * rows. The sticky broadcast is sent before the activity is built, so it is there when the screen
 * registers. Each new broadcast is delivered by idling the main looper, and once the screen is
 * paused it stops updating.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoActivityTest {

    static Intent battery(int level, int status, int plugged, int temp) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        // Scale is fixed at 200, so level 150 reads 75% and level 40 reads 20%.
        intent.putExtra(BatteryManager.EXTRA_SCALE, 200);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_VOLTAGE, 4012);
        // Temperature is in tenths of a degree, so 315 reads 31.5 °C.
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temp);
        intent.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        return intent;
    }

    /**
     * One title=value line per row, each row inflated afresh from the list's adapter.
     */
    static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            sb.append(((TextView) row.findViewById(IdRes.titleText)).getText()).append('=')
                    .append(((TextView) row.findViewById(IdRes.valueText)).getText()).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void listsTheStickyBatteryStateAndFollowsEachNewOne() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                battery(150, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB, 315));
        ActivityController<BatteryInfoActivity> controller =
                Robolectric.buildActivity(BatteryInfoActivity.class).setup();
        // Idles so the sticky state picked up at registration reaches the rows.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(IdRes.batteryList);

        assertEquals("Battery level=75%\nBattery status=Charging\nBattery health=Good\n"
                + "Battery plugged=USB\nBattery voltage=4012 mV\nBattery temperature=31.5 \u00B0C\n"
                + "Battery technology=Li-ion\n", rows(list));

        controller.get().sendBroadcast(battery(40, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, 250));
        shadowOf(Looper.getMainLooper()).idle();
        String after = rows(list);
        assertEquals(true, after.startsWith("Battery level=20%\nBattery status=Discharging\n"));
        // Plug value 0 shows as Unplugged.
        assertEquals(true, after.contains("Battery plugged=Unplugged\n"));

        // Paused, the screen no longer follows the broadcasts.
        controller.pause();
        // Full at level 200 would read 100%, yet the rows stay as they were.
        controller.get().sendBroadcast(battery(200, BatteryManager.BATTERY_STATUS_FULL, 1, 250));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(after, rows(list));
    }
}
