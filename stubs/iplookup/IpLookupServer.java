package iplookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the IP lookup server that the network tab asks for the place of a remote address
 * (NetStateManager.query; base address from the "lookup_server" preference of
 * "NetStateManager"). It listens on this machine's loopback address and answers
 * GET /ip/ADDRESS from the networks it is given: the longest network that holds the address gives
 * its country, region and city as a JSON object; an address in none of them gets 404.
 */
public final class IpLookupServer {

    private final HttpServer server;

    private final List<byte[]> networks = new ArrayList<byte[]>();

    private final List<Integer> prefixes = new ArrayList<Integer>();

    private final List<String> places = new ArrayList<String>();

    /** Addresses that were asked about, in order. */
    public final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    public IpLookupServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ip/", this::handle);
        server.start();
    }

    /** Adds a network such as "93.184.216.0/24" and its place. */
    public synchronized IpLookupServer add(String cidr, String country, String region,
            String city) throws IOException {
        int slash = cidr.indexOf('/');
        networks.add(InetAddress.getByName(cidr.substring(0, slash)).getAddress());
        prefixes.add(Integer.valueOf(cidr.substring(slash + 1)));
        places.add("{\"country\":\"" + country + "\",\"region\":\"" + region
                + "\",\"city\":\"" + city + "\"}");
        return this;
    }

    /** The address to put in the app's lookup_server setting. */
    public String url() {
        InetSocketAddress at = server.getAddress();
        return "http://" + at.getHostString() + ":" + at.getPort() + "/ip/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String address = URLDecoder.decode(
                exchange.getRequestURI().getRawPath().substring("/ip/".length()), "UTF-8");
        asked.add(address);
        String place = find(address);
        byte[] body = place == null ? new byte[0] : place.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(place == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The place of the longest network that holds the address, or null. */
    private synchronized String find(String address) {
        byte[] bytes;
        try {
            // Only address literals are looked up; a name is not resolved.
            if (!address.matches("[0-9a-fA-F.:]+")) {
                return null;
            }
            bytes = InetAddress.getByName(address).getAddress();
        } catch (IOException e) {
            return null;
        }
        String best = null;
        int bestPrefix = -1;
        for (int i = 0; i < networks.size(); i++) {
            int prefix = prefixes.get(i);
            if (prefix > bestPrefix && holds(networks.get(i), prefix, bytes)) {
                best = places.get(i);
                bestPrefix = prefix;
            }
        }
        return best;
    }

    private static boolean holds(byte[] network, int prefix, byte[] address) {
        if (network.length != address.length) {
            return false;
        }
        for (int bit = 0; bit < prefix; bit++) {
            int mask = 0x80 >> (bit % 8);
            if ((network[bit / 8] & mask) != (address[bit / 8] & mask)) {
                return false;
            }
        }
        return true;
    }
}
