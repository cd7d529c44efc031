/*
 * Each refresh computes a 0–100 load and a title, either from the change in CPU times since the
 * previous refresh or from memory totals. It then shows both through PopService along with a bar.
 * The bar is created once on first use and released in stop. In CPU mode the previous sample is
 * kept between refreshes.
 */
package org.norsaza.android.sysinfo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * The pop monitor of CPU load (from /proc/stat, between two refreshes) or memory use (from
 * /proc/meminfo), with a scrolling usage bar: the CPU one in the first graph slot, the memory one
 * in the second.
 */
final class UsageMonitor extends PeriodicUpdater {

    final boolean cpu;

    /**
     * Null until the first refresh, so the first CPU reading is always 0%.
     */
    long[] lastCpuStat;

    UsageBar bar;

    UsageMonitor(final Context ctx, final View v, final Handler h, long i, boolean cpu) {
        super(ctx, v, h, i);
        this.cpu = cpu;
    }

    @Override
    final void refresh() {
        int load = 0;
        final String title;
        if (cpu) {
            final long[] stat = ProcessManager.readCpuTimes();
            if (lastCpuStat != null && stat != null) {
                // Load is the share of stat[0] in the combined change. For example, {100,300}
                // followed by {150,350} gives total 100 and load 50*100/100 = 50.
                final long total = (stat[0] + stat[1]) - (lastCpuStat[0] + lastCpuStat[1]);
                // A zero total means no time was recorded between samples; load then stays 0
                // instead of dividing by zero.
                if (total != 0) {
                    // The result is clamped to 0–100.
                    load = (int) Math.max(0, Math.min(100, (stat[0] - lastCpuStat[0]) * 100 / total));
                }
            }
            lastCpuStat = stat;
            title = StringResolver.resolve(context, SysInfoStringIds.cpu_usage) + ": " + load + "%";
        } else {
            String mem = StringResolver.resolve(context, SysInfoStringIds.unknown);
            final long[] memUsage = AppUtils.readMemInfo(context);
            if (memUsage != null && memUsage[0] > 0) {
                // Used memory is the total minus mem[2], floored at 0. For example, a total of
                // 4000000 with 1000000 available gives 3000000 used and a load of 75.
                final long used = Math.max(0, memUsage[0] - memUsage[2]);
                mem = AppUtils.formatSize(context, used);
                load = (int) Math.min(100, used * 100 / memUsage[0]);
            }
            title = StringResolver.resolve(context, SysInfoStringIds.memory_usage) + ": " + load
                    + "% (" + mem + ")";
        }
        // Built once, sized in pixels from display density: full width, 23dp high, with the other
        // sizes at 5, 1 and 2 dp.
        if (bar == null) {
            final DisplayMetrics dm = context.getResources().getDisplayMetrics();
            final float density = dm.density;
            bar = new UsageBar((int) (getWidthDp(dm) * density), (int) (23 * density),
                    (int) (5 * density), (int) (1 * density), (int) (2 * density));
        }
        // The position in the bar array picks the graph slot: the memory bar goes second, with
        // null in the first slot.
        PopService.show(view, cpu ? DrawableIds.cpuIcon : DrawableIds.memIcon, title, null,
                Color.LTGRAY, cpu ? new UsageBar[] { bar } : new UsageBar[] { null, bar },
                new int[] { load, load }, cpu ? 0xFF52B652 : 0xFF5275C6);
    }

    @Override
    public void stop() {
        // After the bar is recycled it is cleared, so a later refresh builds a new one.
        super.stop();
        if (bar != null) {
            bar.recycle();
            bar = null;
        }
    }
}
