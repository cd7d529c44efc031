/*
 * Robolectric tests for the CPU, memory, storage, sensor, USB and input detail screens. Each test
 * first fills the source a screen reads: a temp file whose path goes into the activity's static
 * field, or a shadowed system service. It then builds a fresh activity and flattens its list to
 * text with rows(). rows() joins the texts of every TextView in a row with '|' and ends each row
 * with a line break, so one string comparison checks every row.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.input.InputManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.view.InputDevice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.InputDeviceBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Application of the current Robolectric run; its package manager and system services are the
     * shadowed ones the tests fill.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each row as its texts joined by '|', one row a line. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a new row each time, so rows that are not laid
            // out on screen are included too.
            texts(list.getAdapter().getView(i, null, list), sb);
            // texts leaves a '|' after the row's last text, and this swaps it for the line break.
            // Each row must hold at least one TextView: otherwise the previous row's break is
            // overwritten, or the first row fails on index -1.
            sb.setCharAt(sb.length() - 1, '\n');
        }
        return sb.toString();
    }

    /**
     * Walks the tree depth-first in child order. Buttons and EditTexts are TextViews, so their
     * texts are collected as well.
     */
    private static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    static String rowsOf(Class<? extends ListActivity> cls) {
        // setup() runs the activity through create, start and resume, so the list is filled as on
        // screen. Each call builds a new activity, which reads the static source paths again.
        return rows(Robolectric.buildActivity(cls).setup().get().getListView());
    }

    /**
     * Creates or overwrites the file in this test's temp folder and returns it, so its path can be
     * handed to a screen.
     */
    File write(String name, String text) throws IOException {
        File f = new File(tmp.getRoot(), name);
        try (FileWriter out = new FileWriter(f)) {
            out.write(text);
        }
        return f;
    }

    @Test
    public void cpuRowsComeFromCpuinfoAndTheFrequencyFiles() throws IOException {
        // Each 'key\t: value' line becomes a key|value row, and the blank line between the
        // processor blocks adds no row.
        CpuInfoActivity.cpuInfoFile = write("cpuinfo",
                "processor\t: 0\nBogoMIPS\t: 38.40\n\nprocessor\t: 1\n").getPath();
        // The frequency files below are looked up in this folder, so they are written into the
        // same temp folder.
        CpuInfoActivity.freqDir = tmp.getRoot() + "/";
        write("cpuinfo_min_freq", "300000\n");
        write("cpuinfo_max_freq", "1800000\n");
        write("scaling_cur_freq", "1200000\n");
        write("scaling_governor", "schedutil\n");
        // Values are in kHz and are divided by 1000, so 300000 shows as 300 MHz. The trailing
        // space adds no empty entry to the list.
        write("scaling_available_frequencies", "300000 1200000 1800000 \n");
        assertEquals("processor|0\nBogoMIPS|38.40\nprocessor|1\n"
                + "CPU frequency range|300 MHz - 1800 MHz\nCurrent frequency|1200 MHz\n"
                + "Scaling governor|schedutil\n"
                + "Scaling available freqs|300 MHz, 1200 MHz, 1800 MHz\n",
                rowsOf(CpuInfoActivity.class));

        // Unreadable files say so.
        CpuInfoActivity.cpuInfoFile = tmp.getRoot() + "/none";
        // A folder that does not exist. Each unreadable source gives one fallback row in place of
        // its rows.
        CpuInfoActivity.freqDir = tmp.getRoot() + "/none/";
        assertEquals("Processor|No CPU info.\nScaling frequency|No scaling frequency info.\n",
                rowsOf(CpuInfoActivity.class));
    }

    @Test
    public void memoryRowsComeFromMeminfo() throws IOException {
        // kB values are turned into bytes and shown in units of 1000. For example, 2000000 kB ×
        // 1024 = 2,048,000,000 B, shown as 2.05 GB, and 12 kB = 12,288 B, shown as 12.29 kB. A
        // line with no unit keeps its bare number, and MemTotal is shown as Total.
        MemInfoActivity.memInfoFile = write("meminfo",
                "MemTotal:        2000000 kB\nDirty:               12 kB\nHugePages_Total:       0\n")
                .getPath();
        assertEquals("Total|2.05 GB\nDirty|12.29 kB\nHugePages_Total|0\n",
                rowsOf(MemInfoActivity.class));

        // A missing file gives the single fallback row.
        MemInfoActivity.memInfoFile = tmp.getRoot() + "/none";
        assertEquals("Memory|No memory info.\n", rowsOf(MemInfoActivity.class));
    }

    @Test
    public void storageRowsShowEachAreaAndTheStorageAppButtonLaunchesIt() {
        // The stats are 1000 blocks, 250 free and 200 available. With 4096-byte blocks, as the
        // expected text implies, Total is 4,096,000 B (4.10 MB), Used is (1000 − 250) × 4096 =
        // 3,072,000 B (3.07 MB) and Available is 819,200 B (819 kB).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 200);
        ResolveInfo storageApp = new ResolveInfo();
        storageApp.activityInfo = new android.content.pm.ActivityInfo();
        storageApp.activityInfo.packageName = "com.example.files";
        storageApp.nonLocalizedLabel = "Files";
        // The manage-storage intent must resolve for the storage-app row to appear; the row takes
        // its label from nonLocalizedLabel.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent("android.os.storage.action.MANAGE_STORAGE"), storageApp);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.example.files");
        // A launcher entry for the same package, so the row's button has an app to start.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(launch, storageApp);

        ActivityController<StorageInfoActivity> controller =
                Robolectric.buildActivity(StorageInfoActivity.class).setup();
        ListView list = controller.get().getListView();
        assertEquals("Internal storage|Total: 4.10 MB\nUsed: 3.07 MB\nAvailable: 819 kB\n"
                + "Files\n", rows(list));

        // Row 1 is the storage-app row, and clicking its button starts that package.
        list.getAdapter().getView(1, null, list).findViewById(IdRes.more_button).performClick();
        assertEquals("com.example.files",
                shadowOf(controller.get()).getNextStartedActivity().getPackage());
        // Back from the app, the sizes are read again.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 1000, 1000);
        // Pausing and resuming makes the screen read the stats again. With all 1000 blocks free,
        // Used becomes 0 B.
        controller.pause().resume();
        assertEquals(true, rows(list).startsWith("Internal storage|Total: 4.10 MB\nUsed: 0 B\n"));
    }

    @Test
    public void sensorRowsNameEachSensorWithItsDetails() {
        SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // A sensor left without a name shows as Unknown, as the light sensor does in the second
        // row. Unset vendor, power, resolution and range show as Unknown or zero, with two
        // decimals, so 19.6 becomes 19.60.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accel).setName("Accel");
        shadowOf(accel).setMaximumRange(19.6f);
        shadowOf(sm).addSensor(accel);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        assertEquals("Accel|Vendor: Unknown, version: 0, power: 0.00 mA, resolution: 0.00, max range: 19.60\n"
                + "Unknown|Vendor: Unknown, version: 0, power: 0.00 mA, resolution: 0.00, max range: 0.00\n",
                rowsOf(SensorInfoActivity.class));
    }

    /**
     * Builds a device with the given path, vendor and product IDs and maker, no configurations,
     * and a null product name, which the screen shows as Product: Unknown. The serial reader
     * returns an empty serial.
     */
    static UsbDevice usb(String name, int vendor, int product, String maker) {
        return new UsbDevice.Builder(name, vendor, product, 0, 0, 0, maker, null, "1.0",
                new UsbConfiguration[0], null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    public String getSerial(String packageName) {
                        return "";
                    }
                });
    }

    @Test
    public void usbRowsListEachAttachedDevice() {
        UsbManager um = (UsbManager) app().getSystemService(Context.USB_SERVICE);
        // IDs print as four lowercase hex digits, so product 2 becomes 0002, and a null maker
        // shows as Unknown. The expected text lists the /002 device first, though it is added
        // second.
        shadowOf(um).addOrUpdateUsbDevice(usb("/dev/bus/usb/001/004", 0x18d1, 0x4ee7, "Google"), true);
        shadowOf(um).addOrUpdateUsbDevice(usb("/dev/bus/usb/001/002", 0x1d6b, 2, null), false);
        assertEquals("/dev/bus/usb/001/002|ID: 1d6b:0002\nVendor: Unknown\nProduct: Unknown\n"
                + "/dev/bus/usb/001/004|ID: 18d1:4ee7\nVendor: Google\nProduct: Unknown\n",
                rowsOf(UsbInfoActivity.class));
    }

    @Test
    public void inputRowsComeFromTheDeviceDescriptions() {
        InputManager im = (InputManager) app().getSystemService(Context.INPUT_SERVICE);
        // SOURCE_KEYBOARD has the value 0x101, which the Sources line prints in hex with the class
        // name keyboard.
        shadowOf(im).addInputDevice(InputDeviceBuilder.newBuilder().setId(7).setName("Keypad")
                .setDescriptor("d7").setSources(InputDevice.SOURCE_KEYBOARD).build());
        shadowOf(im).addInputDevice(InputDeviceBuilder.newBuilder().setId(8).setName("Touch")
                .setDescriptor("d8").setSources(InputDevice.SOURCE_TOUCHSCREEN).build());
        // The input screen is not a ListActivity, so its list is found by id.
        Activity activity = Robolectric.buildActivity(InputInfoActivity.class).setup().get();
        String shown = rows((ListView) activity.findViewById(IdRes.deviceList));
        // Only the start and one middle piece of the text are checked; the detail lines between
        // them are not.
        assertEquals(true, shown.startsWith("Keypad|Descriptor: d7\nGeneration: 0\nLocation: built-in\n"));
        assertEquals(true, shown.contains("\nSources: 0x101 ( keyboard )\nTouch|Descriptor: d8\n"));
    }
}
