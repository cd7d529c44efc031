/*
 * Base for widget views that redraw on a timer. run calls refresh and, while interval is positive
 * and stop has not been called, posts itself again on the handler after interval milliseconds. The
 * constructor attaches a long-click listener to the widget background, and stop drops pending
 * posts and clears the bitmaps of eight graph images. Subclasses supply refresh.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

/**
 * A base class for implementing periodic updates
 */
abstract class PeriodicUpdater implements Runnable {

    Context context;

    View view;

    Handler handler;

    long interval;

    /**
     * Set only by stop. It is checked both before refresh and before rescheduling, so a stop
     * during refresh prevents the next post.
     */
    boolean stopped;

    PeriodicUpdater(final Context context, final View view,
            final Handler handler, final long interval) {
        this.context = context;
        this.view = view;
        this.handler = handler;
        this.interval = interval;

        // The view must contain appwidget_container_background, or the listener call below fails.
        final View appWidget = view
                .findViewById(R.id.appwidget_container_background);
        appWidget
                .setOnLongClickListener(new PeriodicLongClickListener(this));
    }

    @Override
    public void run() {
        if (!this.stopped) {
            refresh();

            // reschedule
            if (this.interval > 0 && !this.stopped) {
                // An interval of zero or less makes run a one-time refresh.
                this.handler.postDelayed(this, this.interval);
            }
        }
    }

    /**
     * Stop the auto updater
     */
    public void stop() {
        this.stopped = true;

        // Queued posts are removed as well. A queued post that still ran would do nothing, because
        // stopped is already set.
        this.handler.removeCallbacks(this);

        // clear bitmaps
        final ImageView cpu = (ImageView) this.view
                .findViewById(R.id.widget_cpu_graph);
        cpu.setImageBitmap(null);

        final ImageView ram = (ImageView) this.view
                .findViewById(R.id.widget_ram_graph);
        ram.setImageBitmap(null);

        final ImageView sto = (ImageView) this.view
                .findViewById(R.id.widget_storage_graph);
        sto.setImageBitmap(null);

        final ImageView bat = (ImageView) this.view
                .findViewById(R.id.widget_battery_graph);
        bat.setImageBitmap(null);

        final ImageView tx = (ImageView) this.view
                .findViewById(R.id.widget_tx_graph);
        tx.setImageBitmap(null);

        final ImageView rx = (ImageView) this.view
                .findViewById(R.id.widget_rx_graph);
        rx.setImageBitmap(null);

        final ImageView blt = (ImageView) this.view
                .findViewById(R.id.widget_bluetooth_graph);
        blt.setImageBitmap(null);

        final ImageView wifi = (ImageView) this.view
                .findViewById(R.id.widget_wifi_graph);
        wifi.setImageBitmap(null);
    }

    abstract void refresh();

    /**
     * Get logical density width
     */
    static int getWidthDp(final DisplayMetrics dm) {
        // Returns the width in dp minus 8, capped at 276. For example, 720 px at density 2.0 gives
        // 360 - 8 = 352, capped to 276, while 480 px at 2.0 gives 232.
        return Math
                .min(276, (int) ((dm.widthPixels / dm.density) - (2 * 4.0f)));
    }
}
