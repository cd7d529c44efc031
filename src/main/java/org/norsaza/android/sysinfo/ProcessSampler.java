package org.norsaza.android.sysinfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

/**
 * Samples which apps use the CPU between two calls, from the user and system ticks in
 * /proc/&lt;pid&gt;/stat (only the processes that the app may read).
 */
final class ProcessSampler {

    /** How many names a sample gives. */
    static final int TOP = 2;

    /** Ticks per pid at the last sample; null when there is no baseline. */
    private HashMap<String, Long> lastTicks;

    final void reset() {
        lastTicks = null;
    }

    /**
     * Names of the busiest apps since the last sample, busiest first, TOP of them; a slot with no
     * busy app left is null. Null after a reset (no baseline yet).
     */
    final String[] sample() {
        final HashMap<String, Long> ticks = new HashMap<String, Long>();
        final String[] names = new String[TOP];
        final long[] deltas = new long[TOP];
        final File[] dirs = new File("/proc").listFiles(new NumericDirectoryFilter());
        if (dirs != null) {
            for (File dir : dirs) {
                final String pid = dir.getName();
                final long t = readTicks(pid);
                if (t < 0) {
                    continue;
                }
                ticks.put(pid, t);
                final Long last = lastTicks == null ? null : lastTicks.get(pid);
                final long d = last == null ? 0 : t - last;
                // shift the smaller ones down and put this one in its place
                for (int i = 0; i < TOP; i++) {
                    if (d > deltas[i]) {
                        System.arraycopy(names, i, names, i + 1, TOP - i - 1);
                        System.arraycopy(deltas, i, deltas, i + 1, TOP - i - 1);
                        names[i] = readName(pid);
                        deltas[i] = d;
                        break;
                    }
                }
            }
        }
        final boolean baseline = lastTicks != null;
        lastTicks = ticks;
        return baseline ? names : null;
    }

    /**
     * utime + stime (fields 14 and 15) of /proc/&lt;pid&gt;/stat, or -1.
     */
    private static long readTicks(String pid) {
        final String line = readLine("/proc/" + pid + "/stat");
        if (line == null) {
            return -1;
        }
        // the name in brackets may hold spaces: count the fields after the last ')'
        final String[] fields = line.substring(line.lastIndexOf(')') + 1).trim().split("\\s+");
        try {
            return Long.parseLong(fields[11]) + Long.parseLong(fields[12]);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /**
     * The process name from its command line (an app's package), else the one in its stat line.
     */
    private static String readName(String pid) {
        String name = readLine("/proc/" + pid + "/cmdline");
        if (name != null) {
            final int end = name.indexOf('\0');
            name = (end >= 0 ? name.substring(0, end) : name).trim();
        }
        if (name == null || name.length() == 0) {
            final String line = readLine("/proc/" + pid + "/stat");
            if (line == null || line.indexOf('(') < 0 || line.lastIndexOf(')') < 0) {
                return null;
            }
            name = line.substring(line.indexOf('(') + 1, line.lastIndexOf(')'));
        }
        // a path keeps its last part
        return name.substring(name.lastIndexOf('/') + 1);
    }

    private static String readLine(String path) {
        try {
            final BufferedReader reader = new BufferedReader(new FileReader(path), 512);
            try {
                return reader.readLine();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
