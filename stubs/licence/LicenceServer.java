package licence;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the licence server that the app's unlock asks (LicenseChecker.verify, address from
 * the "licence_server" setting). It listens on this machine's loopback address, reads each
 * request's name and key and refuses every one: it holds no licences and grants none.
 */
public final class LicenceServer {

    private final HttpServer server;

    /** Names that were asked about, in order. */
    public final List<String> asked = new ArrayList<String>();

    public LicenceServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", this::handle);
        server.start();
    }

    /** The address to put in the app's licence_server setting. */
    public String url() {
        InetSocketAddress at = server.getAddress();
        return "http://" + at.getHostString() + ":" + at.getPort() + "/verify";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String name = form.get("name");
        boolean wellFormed = "POST".equals(exchange.getRequestMethod()) && name != null
                && form.get("key") != null;
        if (wellFormed) {
            synchronized (asked) {
                asked.add(name);
            }
        }
        byte[] answer = (wellFormed ? "refused\n" : "bad request\n").getBytes("UTF-8");
        exchange.sendResponseHeaders(wellFormed ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
