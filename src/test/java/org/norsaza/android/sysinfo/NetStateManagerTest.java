/*
 * Tests the connections screen against tcp and tcp6 tables written to a temp folder, with netDir
 * pointed there. Lookups go to a local IpLookupServer that knows one address range; its URL is
 * stored under lookup_server in the NetStateManager preferences. Tapping a row starts a lookup
 * whose answer arrives later, so lookUp polls the row until its text changes.
 */
package org.norsaza.android.sysinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import iplookup.IpLookupServer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetStateManagerTest {

    /**
     * The first line of each table, holding column names rather than a connection.
     */
    static final String HEADER = "  sl  local_address rem_address   st tx_queue rx_queue ...\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    IpLookupServer server;

    @Before
    public void tables() throws IOException {
        // Two IPv4 connections; the IPv6 table listens on [::1]:8080.
        write("tcp", HEADER
                + "   0: 0F02000A:C738 22D8B85D:01BB 01 00000000:00000000 00:00000000 00000000"
                + " 10123 0 4242 1\n"
                + "   1: 0F02000A:C739 076433C6:0050 06 00000000:00000000 00:00000000 00000000"
                + " 10123 0 4243 1\n");
        write("tcp6", HEADER
                + "   0: 00000000000000000000000001000000:1F90 00000000000000000000000000000000:0000"
                + " 0A 00000000:00000000 00:00000000 00000000 10123 0 4244 1\n");
        // netDir is static, so the @After method sets it back to /proc/net for later tests.
        NetStateManager.netDir = folder.getRoot().getPath();
        // Only addresses in this range get a location; any other address fails its lookup.
        server = new IpLookupServer().add("93.184.216.0/24", "US", "Massachusetts", "Norwell");
        RuntimeEnvironment.getApplication().getSharedPreferences("NetStateManager",
                Context.MODE_PRIVATE).edit().putString("lookup_server", server.url()).commit();
    }

    @After
    public void stop() {
        server.stop();
        NetStateManager.netDir = "/proc/net";
    }

    void write(String name, String text) throws IOException {
        try (FileWriter out = new FileWriter(new File(folder.getRoot(), name))) {
            out.write(text);
        }
    }

    static ListView start() {
        ListView list = Robolectric.buildActivity(NetStateManager.class).setup().get()
                .getListView();
        // Runs whatever the activity posted to the main thread during setup before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static String row(ListView list, int i) {
        // The row is read as protocol|remote address|'Local address' and local address|state.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(IdRes.nameView)).getText() + "|"
                + ((TextView) row.findViewById(IdRes.valueView)).getText() + "|"
                + ((TextView) row.findViewById(IdRes.detailText)).getText() + " "
                + ((TextView) row.findViewById(IdRes.detailValue)).getText() + "|"
                + ((TextView) row.findViewById(IdRes.statusView)).getText();
    }

    /** Taps the row and waits until its lookup has shown its answer. */
    static String lookUp(ListView list, int i) throws InterruptedException {
        String before = row(list, i);
        // The position and the id are both i. getChildAt(i) is row i only while the list starts at
        // its first row.
        list.performItemClick(list.getChildAt(i), i, i);
        // 500 polls of 20 ms give about 10 seconds. If the text never changes, the unchanged row
        // is returned and the caller's assertion fails.
        for (int n = 0; n < 500 && row(list, i).equals(before); n++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return row(list, i);
    }

    @Test
    public void listsTheConnectionsOfTheKernelTables() {
        ListView list = start();
        // Two rows from tcp and one from tcp6, in file order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("TCP|93.184.216.34:443|Local address 10.0.2.15:51000|ESTABLISHED",
                row(list, 0));
        assertEquals("TCP|198.51.100.7:80|Local address 10.0.2.15:51001|TIME_WAIT",
                row(list, 1));
        assertEquals("TCP6|0:0:0:0:0:0:0:0:0|Local address 0:0:0:0:0:0:0:1:8080|LISTEN",
                row(list, 2));
    }

    @Test
    public void aLookupFillsTheRowOnceAndIsCached() throws InterruptedException {
        ListView list = start();
        // The location is added on a second line of the value view, as city, region, country.
        assertEquals("TCP|93.184.216.34\nIP location: Norwell, Massachusetts, US"
                + "|Local address 10.0.2.15:51000|ESTABLISHED", lookUp(list, 0));

        // Looked up again, the address is answered from the cache.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The server was asked for the address only once across both taps, so the second answer
        // came from the cache.
        assertEquals(Arrays.asList("93.184.216.34"), server.asked);
    }

    @Test
    public void aFailedLookupShowsInfoNotAvailable() throws InterruptedException {
        ListView list = start();
        // An address outside the server's range shows Info not available in place of the remote
        // address, yet it was still sent to the server.
        assertEquals("TCP|Info not available|Local address 10.0.2.15:51001|TIME_WAIT",
                lookUp(list, 1));
        assertTrue(server.asked.contains("198.51.100.7"));
    }
}
