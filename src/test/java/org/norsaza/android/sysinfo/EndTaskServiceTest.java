/*
 * Checks that the service ends the background processes of other apps, then stops itself. It skips
 * the packages in the ignore_list set of the ProcessManager preferences and this app's own
 * package.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class EndTaskServiceTest {

    @Test
    public void endsTheOtherAppsBackgroundProcessesButTheIgnoredThenStops() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = app.getSystemService(ActivityManager.class);
        String own = app.getPackageName();
        // The shadow keeps only the last package asked for: the ignored one and this app's own
        // come after the others.
        AppUtils.putStringSet(app.getSharedPreferences("ProcessManager", 0), "ignore_list",
                new HashSet<String>(Arrays.asList("com.example.game")));
        // Each process lists its own package as its only package.
        shadowOf(am).setProcesses(Arrays.asList(
                new RunningAppProcessInfo("com.example.mail", 11, new String[] { "com.example.mail" }),
                new RunningAppProcessInfo("com.example.game", 12, new String[] { "com.example.game" }),
                new RunningAppProcessInfo(own, 13, new String[] { own })));
        // startCommand(flags 0, startId 1) runs onStartCommand after create, and that is where the
        // processes are ended.
        ServiceController<EndTaskService> c = Robolectric.buildService(EndTaskService.class)
                .create().startCommand(0, 1);
        // Had the game or this app's own package been ended, it would be the package recorded here
        // instead of mail.
        assertEquals("com.example.mail", shadowOf(am).getBackgroundPackage());
        assertTrue(shadowOf(c.get()).isStoppedBySelf());
    }
}
