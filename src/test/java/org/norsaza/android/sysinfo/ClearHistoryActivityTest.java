package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListView;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests the history-clearing screen. Rows are checked by tapping, a counter shows how many, and
 * the clear button asks for confirmation before clearing each checked history. A clip is placed on
 * the clipboard first so its clearing can be seen. The call log is checked through the content
 * resolver's deleted URIs. Cases cover cancel versus continue, an empty selection and a missing
 * call-log permission.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearHistoryActivityTest {

    ClipboardManager clipboard;

    ClearHistoryActivity activity;

    @Before
    public void setUp() {
        clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        // A known clip, so clearing the clipboard shows as hasPrimaryClip turning false.
        clipboard.setPrimaryClip(ClipData.newPlainText("ip", "10.0.0.2"));
        activity = Robolectric.buildActivity(ClearHistoryActivity.class).setup().get();
    }

    /** Taps the rows, as the user does: the whole row toggles its check box. */
    void tap(int... positions) {
        ListView list = activity.getListView();
        for (int i : positions) {
            // Passes a freshly built row view so the click handler gets a real row to toggle.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
    }

    String count() {
        return ((TextView) activity.findViewById(IdRes.selectedCount)).getText().toString();
    }

    /** The clear button, then the warning's button. */
    void clear(int button) {
        activity.findViewById(IdRes.clearButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void clearsTheTwoCheckedHistoriesOnContinueOnly() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        // By the asserts, row 0 is the clipboard and row 1 the call log.
        tap(0, 1);
        assertEquals("2", count());

        // Cancel leaves both histories untouched.
        clear(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(clipboard.hasPrimaryClip());
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());

        clear(DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, clipboard.hasPrimaryClip());
        assertEquals(Arrays.asList(CallLog.Calls.CONTENT_URI),
                shadowOf(activity.getContentResolver()).getDeletedUris());
        assertEquals("History cleared.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptySelectionOnlySaysNoAppSelected() {
        // Tapping the same row twice unchecks it again.
        tap(0, 0);
        assertEquals("0", count());
        activity.findViewById(IdRes.clearButton).performClick();
        // No warning dialog opens for an empty selection.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("No app selected.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutItsPermissionTheCallLogFailsAndAsksForIt() {
        // Only the call log is checked, and without WRITE_CALL_LOG no delete is made and the
        // permission is requested.
        tap(1);
        clear(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(activity.getContentResolver()).getDeletedUris().isEmpty());
        assertEquals(Manifest.permission.WRITE_CALL_LOG,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Failed to clear the history.", ShadowToast.getTextOfLatestToast());
        assertTrue(clipboard.hasPrimaryClip());
    }
}
