/*
 * Checks that PropertiesViewer's share action copies only the property groups picked, including a
 * GPU group that a separate GL activity fills. The viewer starts that GL activity during setup;
 * the test builds it from the intent the viewer sent and waits until it finishes. Then it pauses
 * and resumes the viewer before reading the list. await() keeps idling the main looper while
 * worker threads deliver the groups, the progress dialog closes and the share dialogs appear.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The StandInGLRenderer shadow supplies the GL values that the copied GPU group is expected to end
 * with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StandInGLRenderer.class)
public class PropertiesViewerTest {

    /** Runs the main looper until the worker threads' results are in. */
    static void await(BooleanSupplier c) {
        // Polls for at most ten seconds: each round idles the main looper so posted results run,
        // then sleeps 10 ms to let background threads progress; an interrupt stops the wait early
        // and also ends in the timeout error.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void twoSelectedGroupsAreCopiedWithTheStubsGlDetails() {
        ActivityController<PropertiesViewer> controller =
                Robolectric.buildActivity(PropertiesViewer.class).setup();
        PropertiesViewer viewer = controller.get();
        // The viewer starts its GL activity during setup, so the intent is already queued here.
        Intent stub = shadowOf(viewer).getNextStartedActivity();
        PropertiesViewer$GLPropertiesViewerStub glStub = Robolectric.buildActivity(
                PropertiesViewer$GLPropertiesViewerStub.class, stub).setup().get();
        // The GL activity finishes once it has its results, which the viewer then needs.
        await(() -> glStub.isFinishing());

        controller.pause().resume();
        ExpandableListAdapter adapter = viewer.getExpandableListAdapter();
        // Waits until the groups are loaded and the progress dialog is gone.
        await(() -> adapter.getGroupCount() > 0 && viewer.progressDialog == null);
        // The GPU group is the last one, so its index is the group count minus one.
        int gpu = adapter.getGroupCount() - 1;
        assertEquals("Build properties", ((String[]) adapter.getGroup(0))[0]);
        assertEquals("GPU", ((String[]) adapter.getGroup(gpu))[0]);

        // Menu item 1 opens a multi-choice list of the groups; the first and the last (GPU) are
        // checked.
        shadowOf(viewer).clickMenuItem(1);
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        shadowOf(choice).clickOnItem(gpu);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The next dialog differs from the choice dialog, so waiting on that tells when the
        // worker's text is ready.
        await(() -> viewer.progressDialog == null
                && ShadowAlertDialog.getLatestAlertDialog() != choice);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The separator line printed under each group title.
        String line = "========================================================================================\n";
        String copied = ((ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(true, copied.startsWith("Build properties\n" + line));
        assertEquals(true, copied.contains("\nMODEL: robolectric\n"));
        assertEquals(true, copied.endsWith("\n\nGPU\n" + line + "Vendor: Stand-in\n"
                + "Renderer: Stand-in GL renderer\nVersion: OpenGL ES-CM 1.1\n"
                + "Max texture size: 1024\nMax texture units: 8\nMax lights: 8\n"
                + "Max clip planes: 8\nMax modelview stack depth: 8\n"
                + "Max projection stack depth: 8\nMax texture stack depth: 8\n"
                + "Max element indices: 8\nMax element vertices: 8\n"
                + "Extensions: GL_OES_stand_in\n\n"));
        // The runtime group was not checked, so it is not copied.
        assertEquals(false, copied.contains("Runtime properties"));
        assertEquals("Copied to the clipboard.", ShadowToast.getTextOfLatestToast());

        // Nothing selected: nothing is sent.
        shadowOf(viewer).clickMenuItem(1);
        // With no group checked, confirming sends nothing and shows a toast instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        await(() -> "No content sent.".equals(ShadowToast.getTextOfLatestToast()));
    }
}
