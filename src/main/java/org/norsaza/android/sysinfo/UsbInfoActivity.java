/*
 * Shows each attached USB device as a two-line list row. The first line is the device name from
 * the USB service's device list. The second holds the vendor and product ids and, from API 21 on,
 * the manufacturer and product names. Rows are added in name order before the adapter is set on
 * the list.
 */
package org.norsaza.android.sysinfo;

import android.app.ListActivity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lists the USB devices, by device name.
 */
public final class UsbInfoActivity extends ListActivity {

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UsbInfoAdapter adapter = new UsbInfoAdapter(this, this, LayoutIds.infoRow, getListView());
        UsbManager um = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (um != null) {
            // The TreeMap copy orders the rows by device name. Without a USB service the list
            // stays empty.
            for (Map.Entry<String, UsbDevice> e : new TreeMap<String, UsbDevice>(
                    um.getDeviceList()).entrySet()) {
                adapter.add(new String[] { e.getKey(), details(e.getValue()) });
            }
        }
        setListAdapter(adapter);
    }

    /**
     * Vendor and product ids as lsusb writes them, then the names the device gives (API 21).
     */
    private String details(UsbDevice d) {
        // Each id is printed as four zero-padded lowercase hex digits, so vendor 0x12ab and
        // product 0x5 read 12ab:0005.
        StringBuilder sb = new StringBuilder(StringResolver.resolve(this, SysInfoStringIds.id))
                .append(": ").append(String.format("%04x:%04x", d.getVendorId(), d.getProductId()));
        if (AppUtils.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            sb.append('\n').append(name(SysInfoStringIds.vendor, d.getManufacturerName()));
            sb.append('\n').append(name(SysInfoStringIds.product, d.getProductName()));
        }
        return sb.toString();
    }

    private String name(int title, String value) {
        return StringResolver.resolve(this, title) + ": " + (value != null ? value
                : StringResolver.resolve(this, SysInfoStringIds.unknown));
    }
}
