package org.norsaza.android.sysinfo;

import static org.norsaza.android.sysinfo.StringResolver.resolve;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Network tab of QSystemInfo: the connections in the kernel's tables, and the place of a remote
 * address, which a lookup server gives (preference "lookup_server" of "NetStateManager", the
 * server's base address; the remote address is appended).
 */
public final class NetStateManager extends ListActivity implements Handler.Callback {

    // TCP state codes of the kernel; UDP uses 1 (connected) and 7 (unconnected).
    static final String[] STATES = { "", "ESTABLISHED", "SYN_SENT", "SYN_RECV", "FIN_WAIT1",
            "FIN_WAIT2", "TIME_WAIT", "CLOSE", "CLOSE_WAIT", "LAST_ACK", "LISTEN", "CLOSING" };

    // Folder of the connection tables.
    static String netDir = "/proc/net";

    // Base address of the lookup server, read at each lookup.
    static volatile String lookupServer;

    // Looked-up info by key; a failed lookup leaves null, and is tried again.
    final Map<String, NetworkInfoEntry> cache = Collections.synchronizedMap(
            new HashMap<String, NetworkInfoEntry>());

    // Receives 2 (lookup done) and 3 (obj: the NetworkInfoEntry).
    Handler handler;

    // The row whose lookup runs.
    SysInfoHolder pending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        setListAdapter(new NetStateAdapter(this, getListView()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetStateAdapter adapter = (NetStateAdapter) getListAdapter();
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (String table : new String[] { "tcp", "tcp6", "udp", "udp6" }) {
            readTable(adapter, table);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a row for each connection of the table; a missing or unreadable table adds none.
     */
    private static void readTable(NetStateAdapter adapter, String table) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(netDir, table)))) {
            String protocol = table.toUpperCase(Locale.ROOT);
            // The first line holds the column names.
            String line = reader.readLine();
            while ((line = reader.readLine()) != null) {
                // sl local_address rem_address st ...
                String[] fields = line.trim().split("\\s+");
                if (fields.length < 4) {
                    continue;
                }
                int state = Integer.parseInt(fields[3], 16);
                NetStateRow row = new NetStateRow();
                row.owner = adapter;
                row.key = host(fields[2]);
                row.values = new String[] { protocol, address(fields[2]), address(fields[1]),
                        state < STATES.length ? STATES[state] : fields[3] };
                adapter.add(row);
            }
        } catch (IOException | NumberFormatException e) {
            // keep the rows read so far
        }
    }

    /**
     * The host of a table's "ADDR:PORT" field: 8 or 32 hex digits, each 32-bit word in the
     * little-endian order that the kernel writes on ARM and x86.
     */
    static String host(String field) throws IOException {
        String hex = field.substring(0, field.indexOf(':'));
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int at = (i / 4 * 4 + 3 - i % 4) * 2;
            bytes[i] = (byte) Integer.parseInt(hex.substring(at, at + 2), 16);
        }
        return InetAddress.getByAddress(bytes).getHostAddress();
    }

    static String address(String field) throws IOException {
        return host(field) + ':' + Integer.parseInt(field.substring(field.indexOf(':') + 1), 16);
    }

    /**
     * Looks up the row's remote address, from the cache or else by the lookup server on a
     * worker thread; one lookup runs at a time.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        if (pending != null) {
            return;
        }
        RowViewHolder rowViews = (RowViewHolder) view.getTag();
        SysInfoHolder holder = new SysInfoHolder();
        holder.row = (NetStateRow) list.getItemAtPosition(position);
        holder.infoView = rowViews.extraRow;

        NetworkInfoEntry info = cache.get(holder.row.key);
        if (info != null) {
            new NetInfoUpdater(holder, info).run();
            return;
        }
        rowViews.extraText.setText(resolve(this, SysInfoStringIds.retrieving));
        rowViews.extraRow.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
        pending = holder;
        lookupServer = getSharedPreferences("NetStateManager", MODE_PRIVATE)
                .getString("lookup_server", "");
        new Thread(new NetStateLoader(this, holder.row.key)).start();
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if (msg.what == 2) {
            setProgressBarIndeterminateVisibility(false);
        } else if (msg.what == 3 && pending != null) {
            new NetInfoUpdater(pending, (NetworkInfoEntry) msg.obj).run();
            pending = null;
        }
        return true;
    }

    /**
     * Looks up the info for the entry's label (an address): the server answers a JSON object
     * with country, region and city, which go into detail, summary and extra. Null when no
     * server is set or it gives no answer.
     */
    static NetworkInfoEntry query(NetworkInfoEntry entry) {
        String server = lookupServer;
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(server + URLEncoder.encode(entry.label, "UTF-8"))
                    .openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            entry.detail = json.optString("country", null);
            entry.summary = json.optString("region", null);
            entry.extra = json.optString("city", null);
            return entry;
        } catch (IOException | JSONException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Puts the place into the value, as "IP location: city, region, country", unless it is
     * there already (a cached entry).
     */
    static void updateInfo(NetworkInfoEntry info, Context context) {
        if (info == null || info.value != null) {
            return;
        }
        StringBuilder place = new StringBuilder();
        for (String part : new String[] { info.extra, info.summary, info.detail }) {
            if (!TextUtils.isEmpty(part)) {
                place.append(place.length() > 0 ? ", " : "").append(part);
            }
        }
        if (place.length() > 0) {
            info.value = resolve(context, SysInfoStringIds.ip_location) + ": " + place;
        }
    }
}
