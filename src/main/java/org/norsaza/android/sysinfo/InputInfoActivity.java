package org.norsaza.android.sysinfo;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * Lists the input devices.
 */
public final class InputInfoActivity extends Activity {

    // Static methods: getDeviceIds() gives int[], getDeviceName(int) a device description.
    static Method getDeviceIds, getDeviceName;

    /**
     * Splits a device description into list values.
     */
    static String[] parseDeviceInfo(String info) {
        return null;
    }
}
