package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Memory details: one row per line of /proc/meminfo.
 */
public final class MemInfoActivity extends ListActivity {

    // The file read; tests point it at a file they write.
    static String memInfoFile = "/proc/meminfo";

    // Keys shown under the app's own names; the others keep the kernel's.
    private static final String[] KEYS = { "MemTotal", "MemFree", "MemAvailable", "Buffers",
            "Cached", "SwapTotal", "SwapFree" };
    private static final int[] NAMES = { SysInfoStringIds.total, SysInfoStringIds.free,
            SysInfoStringIds.avail, SysInfoStringIds.buffers, SysInfoStringIds.cached,
            SysInfoStringIds.swap_total, SysInfoStringIds.swap_free };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MemInfoAdapter adapter = new MemInfoAdapter(this, this, LayoutIds.memInfoItem,
                getListView());
        try (BufferedReader in = new BufferedReader(new FileReader(memInfoFile))) {
            String line;
            while ((line = in.readLine()) != null) {
                // "Key:   1234 kB"
                int colon = line.indexOf(':');
                if (colon > 0) {
                    adapter.add(new String[] { label(line.substring(0, colon)),
                            value(line.substring(colon + 1).trim()) });
                }
            }
        } catch (IOException e) {
            // shown as no info below
        }
        if (adapter.getCount() == 0) {
            adapter.add(new String[] { StringResolver.resolve(this, SysInfoStringIds.memory),
                    StringResolver.resolve(this, SysInfoStringIds.no_mem_info) });
        }
        setListAdapter(adapter);
    }

    private String label(String key) {
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i].equals(key)) {
                return StringResolver.resolve(this, NAMES[i]);
            }
        }
        return key;
    }

    /**
     * Sizes in kB as a formatted size; counts and other values as they are.
     */
    private String value(String text) {
        if (text.endsWith(" kB")) {
            try {
                return AppUtils.formatSize(this,
                        Long.parseLong(text.substring(0, text.length() - 3).trim()) * 1024);
            } catch (NumberFormatException e) {
                // as it is
            }
        }
        return text;
    }
}
