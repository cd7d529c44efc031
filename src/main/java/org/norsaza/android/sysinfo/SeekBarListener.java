/*
 * Turns the recent-scope seek bar's position into a day count and writes it into a text view each
 * time the position changes.
 */
package org.norsaza.android.sysinfo;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the recent scope, in days, while its seek bar moves.
 */
final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    /**
     * Used only as the Context for StringResolver, so a resource pack's strings apply to the
     * label.
     */
    final ApplicationManager$AppSettings settings;

    final TextView progressText;

    SeekBarListener(ApplicationManager$AppSettings settings, TextView progressText) {
        this.settings = settings;
        this.progressText = progressText;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 0 to 99 stands for 1 to 100 days.
        int days = progress + 1;
        // One day takes the singular string; any other count fills the plural format, e.g.
        // progress 6 gives days = 7.
        progressText.setText(days == 1 ? StringResolver.resolve(settings, SysInfoStringIds.past_day)
                : StringResolver.resolve(settings, SysInfoStringIds.past_days, days));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
