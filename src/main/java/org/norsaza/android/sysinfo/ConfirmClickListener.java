package org.norsaza.android.sysinfo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

    final KillAllClickListener parent;

    ConfirmClickListener(KillAllClickListener listener) {
        this.parent = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The cast selects the String overload of filter, which is passed null.
        parent.manager.filter((String) null);
    }
}
