/*
 * Saves the seek bar position as the recent_scope extra and commits the settings when the dialog
 * button is clicked.
 */
package org.norsaza.android.sysinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

/**
 * Listener for setting recent task scope
 */
final class RecentScopeListener implements DialogInterface.OnClickListener {

    final Committable settings;

    final SeekBar bar;

    final Intent intent;

    RecentScopeListener(final Committable settings,
            final SeekBar bar, final Intent intent) {
        this.settings = settings;
        this.bar = bar;
        this.intent = intent;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Progress is zero-based and the scope is one-based, so progress 0 stores 1 and progress 4
        // stores 5.
        final int scope = this.bar.getProgress() + 1;

        this.intent.putExtra("recent_scope", scope);

        this.settings.commit();
    }
}
