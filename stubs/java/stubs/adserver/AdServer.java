package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
 * It serves the geo-activation campaign at /geo/campaign (a VAST made of geo-campaign.xml, with
 * the actions of geo-actions.json URL-encoded as its AdParameters) and takes impression pixels at
 * /pixel/, which it can be told to refuse.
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
    public static final String GEO_CAMPAIGN_PATH = "/geo/campaign";
    public static final String PIXEL_PATH = "/pixel/";
    /**
     * The query of each campaign request and the path and query of each accepted pixel, in
     * arrival order.
     */
    public final List<String> campaignRequests = new CopyOnWriteArrayList<>();
    public final List<String> pixels = new CopyOnWriteArrayList<>();
    /**
     * While set, pixels are answered 503 and not counted.
     */
    public volatile boolean refusePixels;
    private final String geoCampaign;
    private final String geoActions;

    public AdServer(int port, String dataDir) throws IOException {
        try (Reader in = new FileReader(dataDir + "/zeroconf.properties")) {
            settings.load(in);
        }
        geoCampaign = new String(Files.readAllBytes(Paths.get(dataDir, "geo-campaign.xml")), StandardCharsets.UTF_8);
        geoActions = new String(Files.readAllBytes(Paths.get(dataDir, "geo-actions.json")), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/sdk/", this::zeroconf);
        server.createContext(METRICS_PATH, this::metrics);
        server.createContext(GEO_CAMPAIGN_PATH, this::geoCampaign);
        server.createContext(PIXEL_PATH, this::pixel);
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
            // a value that is XML itself (a settings block) goes in as it is
            xml.append("  <").append(key).append('>').append(value.startsWith("<") ? value : escape(value)).append("</").append(key).append(">\n");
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

    private void geoCampaign(HttpExchange exchange) throws IOException {
        campaignRequests.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        String server = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String actions = URLEncoder.encode(geoActions.replace("${server}", server), "UTF-8");
        send(exchange, 200, geoCampaign.replace("${server}", server).replace("${adParameters}", actions));
    }

    private void pixel(HttpExchange exchange) throws IOException {
        if (refusePixels) {
            send(exchange, 503, "");
        } else {
            pixels.add(exchange.getRequestURI().toString());
            send(exchange, 200, "");
        }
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
