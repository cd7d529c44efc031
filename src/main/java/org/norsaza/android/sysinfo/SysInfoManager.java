/*
 * Builds one summary row per part of the device on every resume, reading /proc files, storage
 * statistics, the current battery broadcast and system services, and opens that part's detail
 * screen when a row is tapped. The rows list is shared state: onResume refills it, and showReport
 * and sendReport read its titles and values by the same index, so a report always shows the values
 * from the last resume. The options menu stores the default tab in preferences and launches the
 * settings screen for a result. onActivityResult saves the returned extras, restarts
 * StatusUpdaterService and passes a changed resource pack to a parent QSystemInfo.
 */
package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.Activity;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.InputDevice;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Info tab of QSystemInfo: a summary row per part of the device, each opening its detail
 * screen. Its preferences file is "SysInfoManager".
 */
public final class SysInfoManager extends ListActivity implements ChoiceActivity {

    /**
     * MENU_TAB is the base id of the default-tab submenu items. Tab i gets id 10 + i, so the four
     * tabs use ids 10 to 13, and onOptionsItemSelected subtracts the base to get the index back.
     * The base must stay clear of ids 1 to 4.
     */
    static final int MENU_SETTINGS = 1, MENU_REPORT = 2, MENU_DEFAULT_TAB = 3, MENU_DONATE = 4,
            MENU_TAB = 10;

    /**
     * Request code that onActivityResult checks before it reads a settings result.
     */
    static final int REQUEST_SETTINGS = 1;

    /**
     * The position in this array is the index stored as "default_tab" and the order of the submenu
     * items.
     */
    static final int[] TAB_NAMES = { SysInfoStringIds.tab_info, SysInfoStringIds.tab_apps,
            SysInfoStringIds.tab_procs, SysInfoStringIds.tab_netstat };

    // Row titles and the screens they open, in list order.
    static final int[] ROW_TITLES = { SysInfoStringIds.processor, SysInfoStringIds.memory,
            SysInfoStringIds.internal_storage, SysInfoStringIds.battery_level,
            SysInfoStringIds.gps, SysInfoStringIds.sensors, SysInfoStringIds.usb_devices,
            SysInfoStringIds.input_devices, SysInfoStringIds.device };

    /**
     * Must stay parallel to ROW_TITLES and to the case numbers in summary(). onListItemClick
     * indexes this array by list position.
     */
    static final Class<?>[] ROW_TARGETS = { CpuInfoActivity.class, MemInfoActivity.class,
            StorageInfoActivity.class, BatteryInfoActivity.class, GpsInfoActivity.class,
            SensorInfoActivity.class, UsbInfoActivity.class, InputInfoActivity.class,
            PropertiesViewer.class };

    // Title and value of each row, as shown.
    final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

    @Override
    protected void onResume() {
        super.onResume();

        // Clearing first keeps repeated resumes from appending duplicate rows. The same list
        // object backs the adapter and the report.
        rows.clear();
        for (int i = 0; i < ROW_TITLES.length; i++) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", resolve(this, ROW_TITLES[i]));
            // Every summary is computed on the main thread during resume.
            row.put("value", summary(i));
            rows.add(row);
        }
        // The "title" and "value" keys of each map are bound to the title and value views of the
        // row layout.
        setListAdapter(new SimpleAdapter(this, rows, LayoutIds.info_row, new String[] {
                "title", "value" }, new int[] { IdRes.title, IdRes.value }));
    }

    /**
     * The summary of row i.
     */
    private String summary(int i) {
        // Case numbers are positions in ROW_TITLES. The default case serves index 8, the device
        // row.
        switch (i) {
            case 0:
                return cpuName();
            case 1: {
                // A null result means memory could not be read. Otherwise mem[0] is shown as the
                // total and mem[2] as the available amount.
                long[] mem = AppUtils.readMemInfo(this);
                return mem == null ? resolve(this, SysInfoStringIds.unknown) : sizes(mem[0],
                        mem[2]);
            }
            case 2: {
                // Reports the data partition, the one returned by getDataDirectory.
                StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
                return sizes(fs.getTotalBytes(), fs.getAvailableBytes());
            }
            case 3: {
                // Registering a null receiver for this sticky broadcast only returns the last
                // battery intent; nothing stays registered.
                Intent battery = registerReceiver(null, new IntentFilter(
                        Intent.ACTION_BATTERY_CHANGED));
                // A missing intent or scale gives 0. That case is shown as unknown, which avoids
                // dividing by zero.
                int scale = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
                // Integer percentage, truncated. For example, level 45 with scale 50 gives
                // 45*100/50 = 90, shown as "90%".
                return scale <= 0 ? resolve(this, SysInfoStringIds.unknown) : battery
                        .getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / scale + "%";
            }
            case 4:
                // Shows whether the GPS provider is switched on, not whether it has a fix.
                return resolve(this, ((LocationManager) getSystemService(LOCATION_SERVICE))
                        .isProviderEnabled(LocationManager.GPS_PROVIDER) ? SysInfoStringIds.enabled
                        : SysInfoStringIds.disabled);
            case 5:
                // The count covers every sensor type.
                return String.valueOf(((SensorManager) getSystemService(SENSOR_SERVICE))
                        .getSensorList(Sensor.TYPE_ALL).size());
            case 6: {
                UsbManager usb = (UsbManager) getSystemService(USB_SERVICE);
                // Without a USB service the count is 0.
                return String.valueOf(usb == null ? 0 : usb.getDeviceList().size());
            }
            case 7:
                return String.valueOf(InputDevice.getDeviceIds().length);
            default:
                return Build.MANUFACTURER + ' ' + Build.MODEL + ", Android "
                        + Build.VERSION.RELEASE;
        }
    }

    /**
     * Produces "total: X, avail: Y", with localized labels and sizes formatted by AppUtils.
     */
    private String sizes(long total, long avail) {
        return resolve(this, SysInfoStringIds.total) + ": " + AppUtils.formatSize(this, total)
                + ", " + resolve(this, SysInfoStringIds.avail) + ": "
                + AppUtils.formatSize(this, avail);
    }

    /**
     * The processor's name from /proc/cpuinfo, else the hardware name.
     */
    static String cpuName() {
        // try-with-resources closes the reader on every path, including the early return.
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                // A line without a colon gets an empty key, so it never matches.
                String key = colon < 0 ? "" : line.substring(0, colon).trim();
                // The first line carrying any of the three keys wins, whichever comes first in the
                // file.
                if ("model name".equals(key) || "Processor".equals(key)
                        || "Hardware".equals(key)) {
                    // Returns the trimmed text after the first colon. For example, "model name :
                    // Foo" gives "Foo".
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // fall back on the build's name
        }
        // Reached when reading fails or when no line has any of the three keys.
        return Build.HARDWARE;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The list position indexes ROW_TARGETS directly.
        startActivity(new Intent(this, ROW_TARGETS[position]));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, resolve(this, SysInfoStringIds.preference));
        menu.add(Menu.NONE, MENU_REPORT, Menu.NONE, resolve(this, SysInfoStringIds.send_report));
        SubMenu tabs = menu.addSubMenu(Menu.NONE, MENU_DEFAULT_TAB, Menu.NONE, resolve(this,
                SysInfoStringIds.default_tab));
        // Reads the stored default tab so the matching item starts checked.
        int current = prefs().getInt("default_tab", 0);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            // Submenu items go in group 1, and their order follows TAB_NAMES.
            tabs.add(1, MENU_TAB + i, i, resolve(this, TAB_NAMES[i])).setChecked(i == current);
        }
        // Exclusive checking makes the group behave as radio items.
        tabs.setGroupCheckable(1, true, true);
        menu.add(Menu.NONE, MENU_DONATE, Menu.NONE, resolve(this, SysInfoStringIds.donate));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == MENU_SETTINGS) {
            // readPrefs receives the stored preferences and the intent before launch, and the same
            // intent comes back in onActivityResult.
            Intent intent = new Intent(this, SysInfoManager$InfoSettings.class);
            SysInfoManager$InfoSettings.readPrefs(prefs(), intent);
            startActivityForResult(intent, REQUEST_SETTINGS);
        } else if (id == MENU_REPORT) {
            showReport();
        } else if (id == MENU_DONATE) {
            startActivity(new Intent(this, DonateActivity.class));
        } else if (id >= MENU_TAB && id < MENU_TAB + TAB_NAMES.length) {
            // Maps the item id back to a tab index. For example, id 12 stores 2, the third tab.
            prefs().edit().putInt("default_tab", id - MENU_TAB).apply();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * The settings dialog's only choice row is the default tab.
     */
    @Override
    public void onChoiceChanged(ListChoiceState state) {
        // Uses the same key as the menu, so both ways of choosing set one value.
        prefs().edit().putInt("default_tab", state.index).apply();
    }

    /**
     * Asks which rows go into the report, all checked at first, then shares them as text.
     */
    void showReport() {
        // The arrays are sized from the rows of the last resume and line up with them by index.
        String[] titles = new String[rows.size()];
        final boolean[] selected = new boolean[rows.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = rows.get(i).get("title");
            selected[i] = true;
        }
        // The same selected array goes to MultiChoiceListener and is read by the Send button when
        // it is pressed.
        AppUtils.createDialog(this).setTitle(resolve(this, SysInfoStringIds.select_types_hint))
                .setMultiChoiceItems(titles, selected, new MultiChoiceListener(this, selected))
                .setPositiveButton(resolve(this, SysInfoStringIds.send),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendReport(selected);
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    /**
     * Reads the checked flags only when Send is pressed, so it sees the final state of the dialog.
     */
    void sendReport(boolean[] selected) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                // Each chosen row becomes one "title: value" line.
                sb.append(rows.get(i).get("title")).append(": ").append(rows.get(i).get("value"))
                        .append('\n');
            }
        }
        // With no row checked, a toast is shown and nothing is shared.
        if (sb.length() == 0) {
            AppUtils.showToast(this, SysInfoStringIds.no_report_item);
            return;
        }
        AppUtils.sendText(this, resolve(this, SysInfoStringIds.send_report), sb.toString());
    }

    /**
     * InfoSettings hands back its intent: its values are saved and the monitor restarted with
     * them; a new resource pack goes to the launcher.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled results and results without data.
        if (requestCode != REQUEST_SETTINGS || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        SharedPreferences sp = prefs();
        // The old pack is read before saving so that a change can still be detected afterwards.
        String oldPack = sp.getString("res_pack", null);
        SharedPreferences.Editor ed = sp.edit();
        SysInfoManager$InfoSettings.savePrefs(data, ed);
        // commit writes synchronously, so the values are stored before the service below is
        // started.
        ed.commit();

        // Starting a service that is already running delivers it a new start command.
        startService(new Intent(this, StatusUpdaterService.class));

        String pack = data.getStringExtra("res_pack");
        // Null-safe inequality: two nulls count as equal, while a change to or from null counts as
        // a change. The pack is passed on only when a QSystemInfo hosts this activity.
        if ((pack == null ? oldPack != null : !pack.equals(oldPack))
                && getParent() instanceof QSystemInfo) {
            ((QSystemInfo) getParent()).changePack(pack);
        }
    }

    private SharedPreferences prefs() {
        // One private preferences file holds the default tab and the settings values.
        return getSharedPreferences("SysInfoManager", MODE_PRIVATE);
    }
}
