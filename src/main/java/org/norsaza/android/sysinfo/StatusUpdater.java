/*
 * A Runnable that the service's handler re-posts every period ms to refresh up to three status
 * notifications: CPU (id 3), memory (id 4) and network (id 5). Each run checks, through isDue,
 * whether period * tick is a multiple of each check's interval, then advances tick and wraps it at
 * cycleCount. CPU, per-core and network figures come from the difference between the current
 * cumulative counters and the ones kept from the last run, so reset() must clear those samples
 * whenever a fresh start is wanted. The notification objects, usage bars and handler all live on
 * StatusUpdaterService. Bars are created lazily from the display size and recycled when the bar
 * option is turned off.
 */
package org.norsaza.android.sysinfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * A periodic updater wrapper to enable recurrent updating at intervals of {@link #period}.
 */
final class StatusUpdater implements Runnable {

    /**
     * This is the owning service. It holds the notification objects, the usage bars, the handler
     * used for rescheduling and the foreground state.
     */
    final StatusUpdaterService service;

    // Delay between two runs (ms)
    long period;

    // Intervals of CPU, network and memory check (ms)
    long cpuInterval, netInterval, memInterval;

    // Number of ticks after which the tick counter wraps
    int cycleCount;

    // Current tick count
    int tick;

    /**
     * These are the cumulative byte counters from the previous network check. A value of 0 means
     * there is no previous sample, so no rate is computed from it.
     */
    long lastRxBytes, lastTxBytes;

    /**
     * These option flags are only read here, on every run, so a change takes effect on the next
     * run.
     */
    boolean ongoing, wifiEnabled, netEnabled, cpuEnabled, memEnabled, cpuCoreEnabled, showRates,
            cpuShowIcon, memShowIcon, netShowIcon, memIconFlag, iconLight;

    // Used by the processor load monitor to sample CPU load percentages
    long[] lastCpuStat;

    /**
     * Per-core counters from the previous run, compared index by index with the new sample. Each
     * row holds the load time at [0] and the rest at [1].
     */
    long[][] lastCoreStats;

    /**
     * Bit (1 cpu, 2 memory, 4 network) of the notification that the service posted as foreground,
     * 0 for none; a failed network check releases the network one.
     */
    int foregroundBit;

    /**
     * The sampler supplies the application names that are appended to the CPU line. It is reset
     * together with the counters.
     */
    ProcessSampler processSampler;

    StatusUpdater(StatusUpdaterService service) {
        this.service = service;
        this.processSampler = new ProcessSampler();
    }

    /**
     * After a reset, the next CPU check shows 0% on every core, and the next network check reports
     * no rates, because there is nothing to compare against.
     */
    final void reset() {
        lastCpuStat = null;
        lastCoreStats = null;
        lastRxBytes = lastTxBytes = 0;
        processSampler.reset();
    }

    /**
     * Example: with period 1000 and interval 3000, ticks 0, 3 and 6 are due. An interval of 0 or
     * less is never due. With period 0, every enabled check is due on every run.
     */
    private boolean isDue(long interval) {
        return interval > 0 && (period * tick % interval == 0);
    }

    /**
     * Returns a width in dp: screen width in px divided by density, minus 8, capped at 276. For
     * example, 1080 px at density 3 gives 360 - 8 = 352, which is capped to 276. Callers multiply
     * the result by density to get back to pixels.
     */
    private static int barWidth(DisplayMetrics metrics) {
        return Math.min(276, (int) (metrics.widthPixels / metrics.density - 8));
    }

    @Override
    public final void run() {
        if (cpuEnabled && isDue(cpuInterval)) {
            // compute CPU load percentage
            int iconLevel = 1, load = 0;
            // Each sample is {load time, other time} as cumulative counters. Only the difference
            // from the previous sample is meaningful.
            long[] stat = ProcessManager.readCpuTimes();
            // The first sample after a reset, or a failed read, leaves the load at 0 and the level
            // at 1. A null read also becomes the stored sample, so the next run reports 0% as
            // well.
            if (lastCpuStat != null && stat != null) {
                long total = (stat[0] + stat[1]) - (lastCpuStat[0] + lastCpuStat[1]);
                if (total != 0) {
                    // Example: previous {400, 600} and now {460, 640} give total 100 and load 60,
                    // so iconLevel is 60 / 15 + 1 = 5. Clamping keeps the level between 1 and 7.
                    load = (int) ((stat[0] - lastCpuStat[0]) * 100 / total);
                    if (load < 0) {
                        load = 0;
                    }
                    if (load > 100) {
                        load = 100;
                    }
                    iconLevel = (load / 15) + 1;
                }
            }
            lastCpuStat = stat;

            StringBuilder format = new StringBuilder();
            format.append(StringResolver.resolve(service, SysInfoStringIds.cpu_usage)).append(": ")
                    .append(load).append('%');
            // A single null name is left out. In a longer list, a null name is shown as "zZ", so
            // {"A", null} gives " (A, zZ)".
            String[] appNames = processSampler.sample();
            if (appNames != null && appNames.length > 0) {
                if (appNames.length == 1) {
                    if (appNames[0] != null) {
                        format.append(" (").append(appNames[0]).append(')');
                    }
                } else {
                    format.append(" (");
                    for (int i = 0; i < appNames.length; i++) {
                        if (i > 0) {
                            format.append(", ");
                        }
                        format.append(appNames[i] != null ? appNames[i] : "zZ");
                    }
                    format.append(')');
                }
            }

            service.infoNotification.iconLevel = iconLevel;
            // From Lollipop on, the icon stays the info icon and hiding is done with level 8.
            // Before Lollipop, hiding swaps in the default icon instead.
            if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                service.infoNotification.icon = StatusUpdaterService.getInfoIcon(iconLight);
                if (!cpuShowIcon) {
                    service.infoNotification.iconLevel = 8;
                }
            } else {
                service.infoNotification.icon = cpuShowIcon ? StatusUpdaterService
                        .getInfoIcon(iconLight) : StatusUpdaterService.defaultIcon;
            }
            // The timestamp and, from Jelly Bean on, the minimum priority both follow the
            // show-icon flag, so a hidden icon also sorts last.
            service.infoNotification.when = cpuShowIcon ? StatusUpdaterService.infoWhen
                    : StatusUpdaterService.disabledWhen;
            if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                AppUtils.setPriority(service.infoNotification, cpuShowIcon ? Notification.PRIORITY_DEFAULT
                        : Notification.PRIORITY_MIN);
            }

            // build notification content
            if (cpuCoreEnabled) {
                // One bar per core is shown only when there is more than one core. A single core
                // gets one bar showing the overall load.
                int coreCount = Runtime.getRuntime().availableProcessors();
                if (coreCount > 1) {
                    // multiple cores
                    long[][] curStats = ProcessManager.readCoreTimes(coreCount);
                    int coreLoad = 0;
                    int[] values = new int[coreCount];
                    // A core whose current or previous sample is missing, or whose total did not
                    // change, stays at 0 in values.
                    if (lastCoreStats != null) {
                        for (int i = 0; i < coreCount; i++) {
                            if (curStats[i] == null || i >= lastCoreStats.length
                                    || lastCoreStats[i] == null) {
                                continue;
                            }
                            long total = (curStats[i][0] + curStats[i][1]) - (lastCoreStats[i][0] + lastCoreStats[i][1]);
                            if (total != 0) {
                                coreLoad = (int) ((curStats[i][0] - lastCoreStats[i][0]) * 100 / total);
                                if (coreLoad < 0) {
                                    coreLoad = 0;
                                }
                                if (coreLoad > 100) {
                                    coreLoad = 100;
                                }
                                values[i] = coreLoad;
                            }
                        }
                    }
                    lastCoreStats = curStats;

                    // The bars are rebuilt only when they are absent or the core count has
                    // changed, and the old ones are recycled first.
                    if (service.graphMonitors == null
                            || service.graphMonitors.length != coreCount) {
                        if (service.graphMonitors != null) {
                            for (UsageBar pb : service.graphMonitors) {
                                pb.recycle();
                            }
                        }
                        service.graphMonitors = new UsageBar[coreCount];
                        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
                        float density = metrics.density;
                        // The width is shared among the cores after a 2 dp gap per core plus 2 dp.
                        // At 276 dp, 4 cores and density 2, that gives (276 - 8 - 2) * 2 / 4 = 133
                        // px per bar.
                        int barWidth = (int) ((barWidth(metrics) - coreCount * 2 - 2) * density / coreCount);
                        int barHeight = (int) (23 * density);
                        for (int i = 0; i < coreCount; i++) {
                            // The third size argument is 2 dp when there are more than four cores,
                            // and 5 dp otherwise.
                            service.graphMonitors[i] = new UsageBar(barWidth, barHeight, (int) (coreCount > 4 ? 2
                                    * density
                                    : 5 * density), (int) (1 * density), (int) (2 * density));
                        }
                    }

                    StatusUpdaterService.buildNotification(service.infoNotification, service,
                            DrawableIds.cpuIcon, format, null, service.graphMonitors, values,
                            0xFF52B652, service.infoNotification.contentIntent, 1, ongoing);
                } else {
                    // single core
                    if (service.cpuMonitor == null) {
                        DisplayMetrics metrics = service.getResources().getDisplayMetrics();
                        float density = metrics.density;
                        service.cpuMonitor = new UsageBar((int) (barWidth(metrics) * density),
                                (int) (23 * density), (int) (5 * density), (int) (1 * density),
                                (int) (2 * density));
                    }
                    StatusUpdaterService.buildNotification(service.infoNotification, service,
                            DrawableIds.cpuIcon, format, null, service.cpuMonitor, load, 0xFF52B652,
                            service.infoNotification.contentIntent, 1, ongoing);
                }
            } else {
                // dispose of an old progress bar to reclaim resources
                if (service.cpuMonitor != null) {
                    // With the bar option off, all bars are recycled and set to null, so turning
                    // the option back on builds them fresh.
                    service.cpuMonitor.recycle();
                    service.cpuMonitor = null;
                }
                if (service.graphMonitors != null) {
                    for (UsageBar pb : service.graphMonitors) {
                        if (pb != null) {
                            pb.recycle();
                        }
                    }
                    service.graphMonitors = null;
                }

                // Without bars, the second line shows the info icon hint instead of a graph.
                StatusUpdaterService.buildNotification(
                        service.infoNotification,
                        service,
                        DrawableIds.cpuIcon,
                        format,
                        StringResolver.resolve(service, SysInfoStringIds.info_icon_hint),
                        null, 0, 0, service.infoNotification.contentIntent, 1, ongoing);
            }

            // A failing notify is only logged, so the memory and network checks and the
            // rescheduling below still run.
            try {
                NotificationManager nm = (NotificationManager) service
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.notify(3, service.infoNotification);
            } catch (Exception e) {
                Log.e(StatusUpdaterService.class.getName(), e.getLocalizedMessage(), e);
            }
        }

        // This check runs on the memIconFlag-independent memShowIcon flag. memEnabled only decides
        // whether a bar is drawn.
        if (memShowIcon && isDue(memInterval)) {
            // compute memory usage percentage
            int load = 0, iconLevel = 1;
            String mem = StringResolver.resolve(service, SysInfoStringIds.unknown);
            long[] memUsage = AppUtils.readMemInfo(service);
            // memUsage[0] is the total and memUsage[2] is subtracted as the free part. Total 4000
            // with 1000 free gives 3000 used, 75%, and level 6. An unreadable or zero total shows
            // the unknown text at 0%.
            if (memUsage != null && memUsage[0] > 0) {
                long used = memUsage[0] - memUsage[2];
                if (used < 0) {
                    used = 0;
                }
                mem = AppUtils.formatSize(service, used);
                load = (int) (used * 100 / memUsage[0]);
                if (load < 0) {
                    load = 0;
                }
                if (load > 100) {
                    load = 100;
                }
                iconLevel = (load / 15) + 1;
            }

            // memIconFlag controls the icon, time and priority; memEnabled (history) separately
            // controls the usage bar.
            service.taskNotification.iconLevel = iconLevel;
            if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                service.taskNotification.icon = StatusUpdaterService.getTaskIcon(iconLight);
                if (!memIconFlag) {
                    service.taskNotification.iconLevel = 8;
                }
            } else {
                service.taskNotification.icon = memIconFlag ? StatusUpdaterService
                        .getTaskIcon(iconLight) : StatusUpdaterService.defaultIcon;
            }
            service.taskNotification.when = memIconFlag ? StatusUpdaterService.taskWhen
                    : StatusUpdaterService.disabledWhen;
            if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                AppUtils.setPriority(service.taskNotification,
                        memIconFlag ? Notification.PRIORITY_DEFAULT : Notification.PRIORITY_MIN);
            }

            if (memEnabled) {
                if (service.memMonitor == null) {
                    DisplayMetrics metrics = service.getResources().getDisplayMetrics();
                    float density = metrics.density;
                    service.memMonitor = new UsageBar((int) (barWidth(metrics) * density),
                            (int) (23 * density), (int) (5 * density), (int) (1 * density),
                            (int) (2 * density));
                }
                // The memory bar uses the same sizes as the single-core CPU bar, but in a blue
                // color.
                StatusUpdaterService
                        .buildNotification(
                                service.taskNotification,
                                service,
                                DrawableIds.memIcon,
                                StringResolver.resolve(service, SysInfoStringIds.memory_usage)
                                        + ": " + load + "% (" + mem + ")", null,
                                service.memMonitor, load, 0xFF5275C6,
                                service.taskNotification.contentIntent, 2, ongoing);
            } else {
                // dispose of an old progress bar to reclaim resources
                if (service.memMonitor != null) {
                    service.memMonitor.recycle();
                    service.memMonitor = null;
                }

                // With the bar off, the hint text takes the second line and any old bar has
                // already been recycled.
                StatusUpdaterService
                        .buildNotification(
                                service.taskNotification,
                                service,
                                DrawableIds.memIcon,
                                StringResolver.resolve(service, SysInfoStringIds.memory_usage)
                                        + ": " + load + "% (" + mem + ")",
                                StringResolver.resolve(service, SysInfoStringIds.task_icon_hint),
                                null, 0, 0, service.taskNotification.contentIntent, 2, ongoing);
            }

            try {
                NotificationManager nm = (NotificationManager) service
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // The memory notification is posted under id 4. Failures are logged the same way
                // as for the CPU notification.
                nm.notify(4, service.taskNotification);
            } catch (Exception e) {
                Log.e(StatusUpdaterService.class.getName(), e.getLocalizedMessage(), e);
            }
        }

        if (netEnabled && isDue(netInterval)) {
            boolean clearEntry = false;

            ConnectivityManager cm = (ConnectivityManager) service
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Three cases lead to clearing below: no ConnectivityManager, no connected active
            // network, or no counter key for the connection.
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    String networkID = null;
                    String mtitle = info.getSubtypeName();
                    boolean mobileNet = false;
                    NetworkInfo winfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Wi-Fi is chosen whenever the Wi-Fi network reports connected. Every other
                    // connection is counted as mobile data, and its title is the active network's
                    // subtype name.
                    if (winfo != null && winfo.isConnected()) {
                        // Wi-Fi
                        networkID = AppUtils.wifiKey();
                        mtitle = "Wi-Fi";
                        // The SSID replaces the plain "Wi-Fi" title only when wifiEnabled is set
                        // and an SSID is reported.
                        if (wifiEnabled) {
                            WifiManager wm = (WifiManager) service.getApplicationContext()
                                    .getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wi = wm.getConnectionInfo();
                            if (wi != null && wi.getSSID() != null) {
                                mtitle = wi.getSSID();
                            }
                        }
                    } else {
                        //mobile data
                        networkID = AppUtils.mobileKey();
                        mobileNet = true;
                    }

                    if (networkID != null) {
                        // Each counter that grew since the last check turns on its direction in
                        // the icon level: 1 for rx, 2 for tx, 3 for both and 0 for neither.
                        long rxBytes = AppUtils.rxBytes(networkID);
                        long txBytes = AppUtils.txBytes(networkID);
                        // pick the icon level by traffic direction
                        if (rxBytes > lastRxBytes && txBytes > lastTxBytes) {
                            // both up/download
                            service.netNotification.iconLevel = 3;
                        } else if (txBytes > lastTxBytes) {
                            // tx
                            service.netNotification.iconLevel = 2;
                        } else if (rxBytes > lastRxBytes) {
                            // rx
                            service.netNotification.iconLevel = 1;
                        } else {
                            // none
                            service.netNotification.iconLevel = 0;
                        }
                        // compute up/download speed
                        long rxBps = 0, txBps = 0;
                        // Bytes per second, based on the configured interval rather than the time
                        // that actually passed. For example, 500000 more bytes over netInterval
                        // 2000 gives 250000/s. The rate is skipped on the first sample and when
                        // the counter did not grow.
                        if (showRates && netInterval > 0) {
                            if (lastRxBytes != 0) {
                                if (rxBytes - lastRxBytes > 0) {
                                    rxBps = (rxBytes - lastRxBytes) * 1000 / netInterval;
                                }
                            }
                            if (lastTxBytes != 0) {
                                if (txBytes - lastTxBytes > 0) {
                                    txBps = (txBytes - lastTxBytes) * 1000 / netInterval;
                                }
                            }
                        }
                        lastRxBytes = rxBytes;
                        lastTxBytes = txBytes;

                        StringBuilder format = new StringBuilder();
                        format.append(TextUtils.isEmpty(mtitle) ? "" : mtitle);
                        // The title shows the cumulative totals, because the last values were just
                        // set to the current counters.
                        format.append(" Tx: ").append(AppUtils.formatSize(service, lastTxBytes));
                        format.append(", Rx: ").append(AppUtils.formatSize(service, lastRxBytes));

                        String subTitle = null;
                        if (showRates) {
                            subTitle = StringResolver.resolve(service, SysInfoStringIds.rates)
                                    + ": Tx: " + AppUtils.formatSize(service, txBps) + "/s, Rx: "
                                    + AppUtils.formatSize(service, rxBps) + "/s";
                        } else {
                            subTitle = StringResolver.resolve(service, SysInfoStringIds.net_icon_hint);
                        }

                        // Mobile data always uses level 4 from Lollipop on, or the default icon
                        // before it. Its timestamp is the disabled one whatever netShowIcon says.
                        if (mobileNet) {
                            if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                                service.netNotification.icon = StatusUpdaterService
                                        .getNetIcon(iconLight);
                                service.netNotification.iconLevel = 4;
                            } else {
                                service.netNotification.icon = StatusUpdaterService.defaultIcon;
                            }
                            service.netNotification.when = StatusUpdaterService.disabledWhen;
                        } else {
                            if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                                service.netNotification.icon = StatusUpdaterService
                                        .getNetIcon(iconLight);
                                if (!netShowIcon) {
                                    service.netNotification.iconLevel = 4;
                                }
                            } else {
                                service.netNotification.icon = netShowIcon ? StatusUpdaterService
                                        .getNetIcon(iconLight) : StatusUpdaterService.defaultIcon;
                            }
                            service.netNotification.when = netShowIcon ? StatusUpdaterService.netWhen
                                    : StatusUpdaterService.disabledWhen;
                        }
                        // Only a visible Wi-Fi icon gets the default priority. Mobile data is
                        // always kept at the minimum.
                        if (AppUtils.sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
                            AppUtils.setPriority(service.netNotification,
                                    netShowIcon && !mobileNet ? Notification.PRIORITY_DEFAULT
                                            : Notification.PRIORITY_MIN);
                        }

                        // The icon is the EDGE variant when the mobile subtype name is "EDGE" (any
                        // case), the plain mobile icon for other mobile data, and the Wi-Fi icon
                        // otherwise.
                        StatusUpdaterService
                                .buildNotification(
                                        service.netNotification,
                                        service,
                                        mobileNet ? "EDGE"
                                                .equalsIgnoreCase(mtitle) ? DrawableIds.mobileEdgeIcon
                                                : DrawableIds.mobileIcon : DrawableIds.wifiIcon,
                                        format.toString(), subTitle, null, 0, 0,
                                        service.netNotification.contentIntent, 4, ongoing);

                        try {
                            NotificationManager nm = (NotificationManager) service
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            nm.notify(5, service.netNotification);
                        } catch (Exception e) {
                            Log.e(StatusUpdaterService.class.getName(), e.getLocalizedMessage(), e);
                        }
                    } else {
                        clearEntry = true;
                    }
                } else {
                    clearEntry = true;
                }
            } else {
                clearEntry = true;
            }

            // Clearing zeroes the counters, so the next connection's first check shows no rates.
            // It leaves the foreground state only when the network notification alone was
            // foreground, then removes notification 5.
            if (clearEntry) {
                lastRxBytes = lastTxBytes = 0;
                // Foreground is dropped only when foregroundBit is exactly 4 (the net notification).
                if (foregroundBit == 4) {
                    foregroundBit = 0;
                    AppUtils.clearForeground(service);
                }
                NotificationManager nm = (NotificationManager) service
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancel(5);
            }
        }

        // setup next event
        if (period > 0) {
            // The next run is scheduled only when period is positive, so period 0 makes this a
            // single run with tick left unchanged.
            service.handler.postDelayed(this, period);
            tick++;
            // The tick wraps by subtraction, so with cycleCount 60, tick 59 becomes 60 and then 0,
            // and the due checks restart from tick 0.
            if (tick >= cycleCount) {
                tick -= cycleCount;
            }
        }
    }
}
