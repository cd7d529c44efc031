/*
 * Tests the floating monitor window that PopService adds through the WindowManager. The target
 * extra of each start intent picks the monitor, and each start replaces the window. windows()
 * lists what the window manager shadow holds. texts() flattens the window to its title, its
 * subtitle when shown, and whether the CPU and RAM bars are visible. A long click stops the
 * updater and the service; without overlay consent the service asks for it instead.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PopServiceTest {

    final Application app = RuntimeEnvironment.getApplication();

    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class)))
                .getViews();
    }

    static String texts(View v) {
        StringBuilder sb = new StringBuilder(((TextView) v.findViewById(IdRes.titleView)).getText());
        TextView sub = v.findViewById(IdRes.subtitleView);
        // A hidden subtitle is left out, so a one-line monitor adds no extra field.
        if (sub.getVisibility() == View.VISIBLE) {
            sb.append(" | ").append(sub.getText());
        }
        for (int id : new int[] { R.id.widget_cpu_graph, R.id.widget_ram_graph }) {
            // 'bar' means the graph view is visible and '-' that it is not; the CPU slot comes
            // first, then RAM.
            sb.append(v.findViewById(id).getVisibility() == View.VISIBLE ? " | bar" : " | -");
        }
        return sb.toString();
    }

    @Test
    public void thePopShowsTheChosenMonitorAndALongClickClosesIt() {
        // Without this the service takes the consent path tested below.
        ShadowSettings.setCanDrawOverlays(true);
        // Network Home: the expected text shows 1000000 B as Tx 1.00 MB and 3000000 B as Rx 3.00
        // MB, in units of 1000.
        StatusUpdaterServiceTest.wifi("Home", 3000000, 1000000);
        ServiceController<PopService> c = Robolectric.buildService(PopService.class,
                new Intent().putExtra("target", 4)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one window, and it is the service's own view.
        assertEquals(Arrays.asList(c.get().view), windows());
        assertEquals("\"Home\" Tx: 1.00 MB, Rx: 3.00 MB | Rates: Tx: 0 B/s, Rx: 0 B/s | - | -",
                texts(c.get().view));

        // A new target replaces the pop: CPU load in the first slot, memory use in the second.
        c.withIntent(new Intent().putExtra("target", 1)).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The old window is gone; only the new view is held.
        assertEquals(Arrays.asList(c.get().view), windows());
        assertEquals("CPU usage: 0% | bar | -", texts(c.get().view));
        c.withIntent(new Intent().putExtra("target", 2)).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the form of the text is checked, with the RAM bar shown and the CPU bar hidden.
        assertTrue(texts(c.get().view), texts(c.get().view).matches("Memory usage: \\d+% \\(.+\\) \\| - \\| bar"));

        // Taken before the long click, so the check reads the updater that was running.
        PeriodicUpdater updater = c.get().updater;
        c.get().view.findViewById(R.id.appwidget_container_background).performLongClick();
        assertTrue(updater.stopped);
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
        c.destroy();
        // Once destroy has run, the window manager holds no views.
        assertEquals(0, windows().size());
    }

    @Test
    public void withoutOverlayConsentThePopAsksForItAndStops() {
        // Overlay drawing is not allowed here, so the service cannot add its window.
        ServiceController<PopService> c = Robolectric.buildService(PopService.class,
                new Intent().putExtra("target", 2)).create().startCommand(0, 1);
        // The service opens the overlay-permission settings screen and stops itself.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
