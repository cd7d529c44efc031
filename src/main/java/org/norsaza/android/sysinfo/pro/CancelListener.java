package org.norsaza.android.sysinfo.pro;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the shortcut picker without a shortcut when its dialog is cancelled.
 */
final class CancelListener implements DialogInterface.OnCancelListener {

    final ShortcutAdapterActivity$ShortcutConfigure configure;

    CancelListener(ShortcutAdapterActivity$ShortcutConfigure configure) {
        this.configure = configure;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        configure.setResult(Activity.RESULT_CANCELED);
        configure.finish();
    }
}
