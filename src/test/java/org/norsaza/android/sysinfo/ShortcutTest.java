/*
 * Checks under Robolectric how home-screen shortcuts work: the ShortcutConfigure picker turns each
 * of four list choices into a shortcut result, and ShortcutAdapterActivity, opened with the "tk"
 * and "tp" extras such a shortcut carries, starts the matching screen or service. The open helper
 * builds the same extras the picker puts on its target intent. So the later tests rely on the
 * extras the first test asserts. Each open call queues at most one started component on the
 * application's shadow, and the tests read them back in order.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity;
import org.norsaza.android.sysinfo.pro.ShortcutAdapterActivity$ShortcutConfigure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    /**
     * The package name every shortcut target carries in "tk". Icon resource names are built on it
     * too, as in PKG + ":drawable/" + name.
     */
    static final String PKG = "org.norsaza.android.sysinfo";

    /**
     * Runs the adapter activity through setup, which creates, starts and resumes it. Anything it
     * starts, and any finish() it calls, has therefore happened by the time this returns.
     */
    static Activity open(String tk, int tp) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortcutAdapterActivity.class)
                .putExtra("tk", tk).putExtra("tp", tp);
        return Robolectric.buildActivity(ShortcutAdapterActivity.class, intent).setup().get();
    }

    @Test
    public void pickerReturnsTheChosenShortcutOrNoneWhenCancelled() {
        String[] names = {"System Info", "Task Manager", "Clear cache", "Clear history"};
        String[] icons = {"info_widget_icon", "task_widget_icon", "cache_widget_icon", "history_widget_icon"};
        // List position i becomes type i + 1, so the four passes cover types 1 to 4 in the order
        // of names and icons.
        for (int i = 0; i < 4; i++) {
            // A new picker is built for each pass because each one finishes after its click.
            // getLatestAlertDialog then points at this pass's dialog.
            Activity picker = Robolectric.buildActivity(ShortcutAdapterActivity$ShortcutConfigure.class).setup().get();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);

            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            Intent result = shadowOf(picker).getResultIntent();
            assertEquals(names[i], result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent.ShortcutIconResource icon = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            assertEquals(PKG + ":drawable/" + icons[i], icon.resourceName);
            Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(ShortcutAdapterActivity.class.getName(), target.getComponent().getClassName());
            // Types are 1-based: the first item (i = 0) must give tp 1. The default of 0 would
            // show the extra is missing.
            assertEquals(i + 1, target.getIntExtra("tp", 0));
            assertEquals(PKG, target.getStringExtra("tk"));
            assertTrue(picker.isFinishing());
        }

        Activity picker = Robolectric.buildActivity(ShortcutAdapterActivity$ShortcutConfigure.class).setup().get();
        // The cancel listener runs off the main looper, so the looper is idled before the result
        // code is read.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void eachShortcutStartsItsComponent() {
        Application app = RuntimeEnvironment.getApplication();

        // Type 1 opens QSystemInfo on tab 1, and the adapter finishes itself after starting it.
        assertTrue(open(PKG, 1).isFinishing());
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(QSystemInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(1, info.getIntExtra("TargetTab", 0));

        // Types 2 and 3 start services and type 4 starts an activity. Each open queues one
        // component, which is read back right after it.
        open(PKG, 2);
        assertEquals(EndTaskService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        open(PKG, 3);
        assertEquals(ClearCacheService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        open(PKG, 4);
        assertEquals(ClearHistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortcutOfAnotherPackageStartsNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // A foreign package and a null package both leave both start queues empty. So tp is acted
        // on only when tk matches this app.
        open("com.example.other", 2);
        open(null, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
