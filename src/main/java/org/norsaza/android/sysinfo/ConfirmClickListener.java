package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final KillAllClickListener parent;

    ConfirmClickListener(KillAllClickListener listener) {
        this.parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The same end all as KillAllClickListener's path without the warning.
        parent.manager.killProcesses(null);
    }
}
