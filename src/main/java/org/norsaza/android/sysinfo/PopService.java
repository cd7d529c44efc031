package org.norsaza.android.sysinfo;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Floating monitor started by a notification's pop button; extra "target" 1 cpu, 2 memory,
 * 4 network. One pop is shown at a time, refreshed at the section's refresh interval; a long
 * click on it (PeriodicLongClickListener) closes it.
 */
public final class PopService extends Service {

    /** The pop view's eight graph slots, in the order show() fills them. */
    private static final int[] GRAPHS = { R.id.widget_cpu_graph, R.id.widget_ram_graph,
            R.id.widget_storage_graph, R.id.widget_battery_graph, R.id.widget_tx_graph,
            R.id.widget_rx_graph, R.id.widget_bluetooth_graph, R.id.widget_wifi_graph };

    final Handler handler = new Handler();

    View view;

    PeriodicUpdater updater;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        final int target = intent == null ? 0 : intent.getIntExtra("target", 0);
        if (target != 1 && target != 2 && target != 4) {
            if (view == null) {
                stopSelfResult(startId);
            }
            return;
        }
        // Drawing over other apps needs the user's consent from 23 on: ask for it instead.
        if (AppUtils.sdkInt >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri
                    .parse("package:" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (view == null) {
                stopSelfResult(startId);
            }
            return;
        }
        close();

        final SharedPreferences sp = getSharedPreferences("SysInfoManager", MODE_PRIVATE);
        view = LayoutInflater.from(this).inflate(LayoutIds.popMonitor, null);
        if (target == 4) {
            updater = new NetworkSpeedMonitor(this, view, handler,
                    StatusUpdaterService.readRefreshInterval(sp, "refresh_interval_net"));
        } else {
            updater = new UsageMonitor(this, view, handler, StatusUpdaterService
                    .readRefreshInterval(sp, target == 1 ? "refresh_interval_cpu"
                            : "refresh_interval_mem"), target == 1);
        }

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                AppUtils.sdkInt >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(view, lp);
        handler.post(updater);
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    /**
     * Stops the shown pop's updates and takes its view off the screen.
     */
    private void close() {
        if (updater != null) {
            updater.stop();
            updater = null;
        }
        if (view != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(view);
            view = null;
        }
    }

    /**
     * Shows a monitor's icon, texts and usage bars in the pop view: monitors[i] is drawn with
     * values[i] into the i-th graph slot, and slots without a monitor are hidden.
     */
    static void show(View view, int icon, String title, String subtitle, int textColor,
            UsageBar[] monitors, int[] values, int barColor) {
        ((ImageView) view.findViewById(IdRes.iconView)).setImageResource(icon);
        final TextView titleView = (TextView) view.findViewById(IdRes.titleView);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        final TextView subtitleView = (TextView) view.findViewById(IdRes.subtitleView);
        subtitleView.setText(subtitle);
        subtitleView.setTextColor(textColor);
        subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
        for (int i = 0; i < GRAPHS.length; i++) {
            final ImageView graph = (ImageView) view.findViewById(GRAPHS[i]);
            final UsageBar monitor = monitors == null || i >= monitors.length ? null : monitors[i];
            Bitmap bitmap = null;
            if (monitor != null) {
                monitor.draw(values[i], barColor);
                bitmap = monitor.bitmap;
            }
            graph.setImageBitmap(bitmap);
            graph.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        }
    }
}
