package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Processes tab of QSystemInfo; its preferences file is "ProcessManager".
 */
public final class ProcessManager extends Activity {

    ProcessSorter sort;

    // Receives 201 (arg1 1) after a re-sort.
    Handler handler;

    final void killProcesses(String name) {
    }

    final void filter(String text) {
    }

    /**
     * Busy and idle ticks of all CPUs from the "cpu" line of /proc/stat, or null.
     */
    static long[] readCpuTimes() {
        try {
            final BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
            try {
                final String line = reader.readLine();
                return line != null && line.startsWith("cpu ") ? parseTimes(line) : null;
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Busy and idle ticks per core from the "cpuN" lines of /proc/stat; cores without a line
     * (offline) stay null.
     */
    static long[][] readCoreTimes(int coreCount) {
        final long[][] times = new long[coreCount][];
        try {
            final BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"), 1024);
            try {
                String line;
                while ((line = reader.readLine()) != null && line.startsWith("cpu")) {
                    final int end = line.indexOf(' ');
                    if (end <= 3) {
                        continue; // the "cpu " total line
                    }
                    final int core = Integer.parseInt(line.substring(3, end));
                    if (core < coreCount) {
                        times[core] = parseTimes(line);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException | NumberFormatException e) {
            // keep the cores read so far
        }
        return times;
    }

    /**
     * user nice system idle iowait irq softirq steal: busy = all but idle and iowait. Null when
     * a field is not a number.
     */
    private static long[] parseTimes(String line) {
        final String[] fields = line.trim().split("\\s+");
        long busy = 0, idle = 0;
        try {
            for (int i = 1; i < fields.length && i <= 8; i++) {
                final long v = Long.parseLong(fields[i]);
                if (i == 4 || i == 5) {
                    idle += v;
                } else {
                    busy += v;
                }
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new long[] { busy, idle };
    }
}
