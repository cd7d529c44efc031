package org.norsaza.android.sysinfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.InputDevice;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * Lists the input devices.
 */
public final class InputInfoActivity extends Activity {

    // Static methods: getDeviceIds() gives int[], getDevice(int) a device description.
    static Method getDeviceIds, getDevice;

    static {
        try {
            getDeviceIds = InputDevice.class.getMethod("getDeviceIds");
            // The device's toString() is its description.
            getDevice = InputDevice.class.getMethod("getDevice", int.class);
        } catch (NoSuchMethodException e) {
            // before API 9: LoadInputInfoTask logs the failure and lists nothing
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.inputInfo);

        ListView list = (ListView) findViewById(IdRes.deviceList);
        list.setAdapter(new InfoListAdapter(this, this, LayoutIds.info_row, list));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Devices come and go: the list is read again each time the screen shows.
        new LoadInputInfoTask(this).run();
    }

    /**
     * Splits a device description into list values: {name, details}. The first line is
     * "Input Device id: name"; each further line is one detail.
     */
    static String[] parseDeviceInfo(String info) {
        String[] lines = info.split("\n");
        String name = lines[0];
        int colon = name.indexOf(": ");
        if (colon >= 0) {
            name = name.substring(colon + 2);
        }
        StringBuilder details = new StringBuilder();
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.length() > 0) {
                details.append(details.length() > 0 ? "\n" : "").append(line);
            }
        }
        return new String[] { name.trim(), details.toString() };
    }
}
