/*
 * Builds a list of title/value rows at creation time from two sources: the key-value lines of the
 * CPU info file, then values read from single-line files in the first core's frequency directory.
 * A source that yields no rows is replaced by one placeholder row, so the list is never empty.
 * Frequency values given in kHz are shown in whole MHz.
 */
package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU details: the lines of /proc/cpuinfo, then the first core's frequency files.
 */
public final class CpuInfoActivity extends ListActivity {

    // The files read; tests point them at files they write.
    static String cpuInfoFile = "/proc/cpuinfo";
    /**
     * Must end with a slash, because file names are appended to it directly.
     */
    static String freqDir = "/sys/devices/system/cpu/cpu0/cpufreq/";

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CpuInfoAdapter adapter = new CpuInfoAdapter(this, this, LayoutIds.infoRow, getListView());
        boolean found = false;
        try (BufferedReader in = new BufferedReader(new FileReader(cpuInfoFile))) {
            String line;
            while ((line = in.readLine()) != null) {
                // "key<tabs>: value"; blank lines part the cores
                int colon = line.indexOf(':');
                // Lines with no colon, such as the blank lines between cores, and lines that start
                // with one are skipped; a line of processor, tabs, a colon and 0 gives the row
                // processor / 0.
                if (colon > 0) {
                    adapter.add(new String[] { line.substring(0, colon).trim(),
                            line.substring(colon + 1).trim() });
                    found = true;
                }
            }
        } catch (IOException e) {
            // shown as no info below
        }
        // Also reached when the file cannot be opened, since the exception only leaves found
        // false.
        if (!found) {
            adapter.add(row(SysInfoStringIds.processor, text(SysInfoStringIds.no_cpu_info)));
        }

        // The row count taken before the frequency section lets the check at the end tell whether
        // any frequency file gave a row.
        int count = adapter.getCount();
        addRange(adapter, SysInfoStringIds.cpu_freq_range, "cpuinfo_min_freq", "cpuinfo_max_freq");
        String cur = read("scaling_cur_freq");
        if (cur != null) {
            adapter.add(row(SysInfoStringIds.cur_freq, mhz(cur)));
        }
        addRange(adapter, SysInfoStringIds.scaling_range, "scaling_min_freq", "scaling_max_freq");
        addFile(adapter, SysInfoStringIds.scaling_governor, "scaling_governor");
        addFile(adapter, SysInfoStringIds.scaling_aval_govs, "scaling_available_governors");
        String freqs = read("scaling_available_frequencies");
        if (freqs != null) {
            StringBuilder sb = new StringBuilder();
            // Values may be separated by any whitespace; "300000 600000" becomes "300 MHz, 600
            // MHz".
            for (String f : freqs.split("\\s+")) {
                sb.append(sb.length() > 0 ? ", " : "").append(mhz(f));
            }
            adapter.add(row(SysInfoStringIds.scaling_aval_freqs, sb.toString()));
        }
        addFile(adapter, SysInfoStringIds.scaling_driver, "scaling_driver");
        if (adapter.getCount() == count) {
            adapter.add(row(SysInfoStringIds.sc_freq, text(SysInfoStringIds.no_sc_freq_info)));
        }
        setListAdapter(adapter);
    }

    private void addRange(CpuInfoAdapter adapter, int title, String minFile, String maxFile) {
        String min = read(minFile), max = read(maxFile);
        // A range needs both ends; if either file is missing or empty, no row is added.
        if (min != null && max != null) {
            adapter.add(row(title, mhz(min) + " - " + mhz(max)));
        }
    }

    private void addFile(CpuInfoAdapter adapter, int title, String file) {
        String value = read(file);
        if (value != null) {
            adapter.add(row(title, value));
        }
    }

    private String[] row(int title, String value) {
        return new String[] { text(title), value };
    }

    private String text(int id) {
        return StringResolver.resolve(this, id);
    }

    /**
     * kHz, as the frequency files give it, in MHz; other text as it is.
     */
    private static String mhz(String khz) {
        try {
            // Division truncates: 1512000 becomes 1512 MHz and 999 becomes 0 MHz.
            return Long.parseLong(khz) / 1000 + " MHz";
        } catch (NumberFormatException e) {
            return khz;
        }
    }

    /**
     * The first line of a file in freqDir, trimmed, or null when unreadable or empty.
     */
    private static String read(String name) {
        try (BufferedReader in = new BufferedReader(new FileReader(freqDir + name))) {
            String line = in.readLine();
            // Only the first line counts; a missing file, an empty file or a blank first line all
            // give null, which the callers treat as no row.
            return line == null || line.trim().length() == 0 ? null : line.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
