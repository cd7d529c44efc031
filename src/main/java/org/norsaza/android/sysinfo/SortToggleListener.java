/*
 * Cycles the process list's sort through three states on each click, then applies the sort and
 * sends message 201 with arg1 1 to the manager's handler.
 */
package org.norsaza.android.sysinfo;

import android.view.View;

/**
 * Listener for sort toggle
 */
final class SortToggleListener implements View.OnClickListener {

    final ProcessManager manager;

    SortToggleListener(final ProcessManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(final View v) {
        // cycle the sort order of this column
        if (this.manager.sort.mode != 3) {
            this.manager.sort.mode = 3;
            this.manager.sort.order = -1;
        } else {
            if (this.manager.sort.order == -1) {
                this.manager.sort.order = 1;
            } else {
                this.manager.sort.mode = -2;
                this.manager.sort.order = -2;
            }
        }

        this.manager.sort.apply(this.manager);

        this.manager.handler.sendMessage(this.manager.handler.obtainMessage(
                201, 1, 0));
    }
}
