package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the audio-ad SDK's servers (zero-config and metrics), on this machine: serves the
 * zero-config settings of stubs/data/adserver/zeroconf.properties as XML at /sdk/&lt;file&gt;.xml,
 * and takes the listening-session pings at /metrics/sdk_update: a ping without a
 * listeningSessionID is redirected to the same URL with a new one, a ping with one is counted.
 * It also serves client-side ad requests from stubs/data/adserver/zones/&lt;zone&gt;.xml (VAST
 * 2/3 at /www/delivery/swfIndex.php?aw_0_1st.zoneid=, VAST 4 at /vast/4.0/request/&lt;zone&gt;,
 * DAAST at /daastIndex?aw_0_1st.zoneid=; an unknown zone is 404), and answers tracking pixels at
 * /track/&lt;name&gt; with 200, keeping each in trackingPixels. The SDK asks only *.obleno.com ad
 * servers, so runs reach this one as their HTTP proxy (http.proxyHost, http.proxyPort).
 * Port: system property adserver.port (default 18081, 0 for any free one).
 */
public class AdServer {
    public static final String METRICS_PATH = "/metrics/sdk_update";

    private final HttpServer server;
    private final Properties settings = new Properties();
    /**
     * The query of each ping that carried a listeningSessionID, in arrival order.
     */
    public final List<String> sessionPings = new CopyOnWriteArrayList<>();
    /**
     * The path after /track/ and the query of each tracking pixel asked for, in arrival order.
     */
    public final List<String> trackingPixels = new CopyOnWriteArrayList<>();
    private final String zonesDir;

    public AdServer(int port, String dataDir) throws IOException {
        zonesDir = dataDir + "/zones";
        try (Reader in = new FileReader(dataDir + "/zeroconf.properties")) {
            settings.load(in);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sdk/", this::zeroconf);
        server.createContext(METRICS_PATH, this::metrics);
        server.createContext("/www/delivery/swfIndex.php", exchange -> zone(exchange, parameter(exchange, "aw_0_1st.zoneid")));
        server.createContext("/daastIndex", exchange -> zone(exchange, parameter(exchange, "aw_0_1st.zoneid")));
        server.createContext("/vast/4.0/request/", exchange -> zone(exchange, exchange.getRequestURI().getPath().substring(18)));
        server.createContext("/track/", this::pixel);
        server.start();
    }

    public static AdServer start() throws IOException {
        return new AdServer(Integer.getInteger("adserver.port", 18081), System.getProperty("adserver.data", "stubs/data/adserver"));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void zeroconf(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith(".xml")) {
            send(exchange, 404, "");
            return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sdk-settings>\n");
        for (String key : new TreeSet<>(settings.stringPropertyNames())) {
            String value = settings.getProperty(key).replace("${server}", "http://" + exchange.getRequestHeaders().getFirst("Host"));
            xml.append("  <").append(key).append('>').append(escape(value)).append("</").append(key).append(">\n");
        }
        send(exchange, 200, xml.append("</sdk-settings>\n").toString());
    }

    private void metrics(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null || !query.contains("listeningSessionID=")) {
            String location = "http://" + exchange.getRequestHeaders().getFirst("Host") + METRICS_PATH + "?"
                    + (query != null ? query + "&" : "") + "listeningSessionID=" + UUID.randomUUID();
            exchange.getResponseHeaders().set("Location", location);
            send(exchange, 302, "");
        } else {
            sessionPings.add(query);
            send(exchange, 200, "");
        }
    }

    private void zone(HttpExchange exchange, String zone) throws IOException {
        File file = new File(zonesDir, zone + ".xml");
        if (zone.isEmpty() || zone.contains("/") || !file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        String vast = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, vast.replace("${server}", "http://" + exchange.getRequestHeaders().getFirst("Host")));
    }

    private void pixel(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        trackingPixels.add(exchange.getRequestURI().getPath().substring(7) + (query != null ? "?" + query : ""));
        send(exchange, 200, "");
    }

    private static String parameter(HttpExchange exchange, String name) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query != null ? query.split("&") : new String[0]) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
