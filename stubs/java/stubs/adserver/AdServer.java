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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the audio-ad SDK's servers (zero-config, metrics, companions, ads, pixels), on this
 * machine: serves the zero-config settings of stubs/data/adserver/zeroconf.properties as XML at
 * /sdk/&lt;file&gt;.xml,
 * and takes the listening-session pings at /metrics/sdk_update: a ping without a
 * listeningSessionID is redirected to the same URL with a new one, a ping with one is counted.
 * Companion requests at /www/delivery/afr.php get the companion page that
 * stubs/data/adserver/companions.tsv holds for their zone and ad context, or the empty page.
 * It serves the geo-activation campaign at /geo/campaign (a VAST made of geo-campaign.xml, with
 * the actions of geo-actions.json URL-encoded as its AdParameters) and takes impression pixels at
 * /pixel/. Every tracking pixel is answered 200 and kept in trackingPixels, or refused while
 * refusePixels is set.
 * It also serves client-side ad requests from stubs/data/adserver/zones/&lt;zone&gt;.xml (VAST
 * 2/3 at /www/delivery/swfIndex.php?aw_0_1st.zoneid=, VAST 4 at /vast/4.0/request/&lt;zone&gt;,
 * DAAST at /daastIndex?aw_0_1st.zoneid=; an unknown zone is 404), and answers tracking pixels at
 * /track/&lt;name&gt;. The SDK asks only *.obleno.com ad
 * servers, so runs reach this one as their HTTP proxy (http.proxyHost, http.proxyPort).
 * Port: system property adserver.port (default 18081, 0 for any free one).
 * <p>
 * Interactive ads: the zero-config carries the interactive-variables block of
 * interactive-ads-variables.xml, its shake and speech detectors from {@link #shakeDetector} and
 * {@link #speechDetector}; /interactive/info answers an ad's info URL with an inline VAST whose
 * AdParameters hold interactive-info.json; /interactive/shake.html is the JavaScript shake
 * detector's page; every other /interactive/ request is a tracking pixel, logged in
 * {@link #trackingPixels}.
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
     * The query of each campaign request, in arrival order.
     */
    public final List<String> campaignRequests = new CopyOnWriteArrayList<>();
    /**
     * While set, pixels are answered 503 and not counted.
     */
    public volatile boolean refusePixels;

    public static final String INTERACTIVE_PATH = "/interactive/";
    private final String dataDir;
    /**
     * The shake detector the zero-config names: native, service or javascript (system property
     * adserver.shake-detector, default native).
     */
    public volatile String shakeDetector = System.getProperty("adserver.shake-detector", "native");
    /**
     * The speech detector the zero-config names: native or lex (system property
     * adserver.speech-detector, default native).
     */
    public volatile String speechDetector = System.getProperty("adserver.speech-detector", "native");
    /**
     * The path and query of each accepted tracking pixel, in arrival order.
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
        loadCompanions(dataDir);
        server.createContext(COMPANION_PATH, this::companion);
        this.dataDir = dataDir;
        server.createContext(INTERACTIVE_PATH, this::interactive);
        server.createContext(GEO_CAMPAIGN_PATH, this::geoCampaign);
        server.createContext(PIXEL_PATH, this::pixel);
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
            // a value that is XML itself (a settings block) goes in as it is
            xml.append("  <").append(key).append('>').append(value.startsWith("<") ? value : escape(value)).append("</").append(key).append(">\n");
        }
        xml.append(withServer(exchange, read("interactive-ads-variables.xml")
                .replace("${shake-detector}", shakeDetector).replace("${speech-detector}", speechDetector)));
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

    public static final String COMPANION_PATH = "/www/delivery/afr.php";
    public static final String EMPTY_COMPANION = "<html><body><div id='awz_append'></div></body></html>";

    /**
     * The companion pages by zone id, a tab and the ad context without its info items.
     */
    private final Map<String, String> companions = new HashMap<>();

    private void loadCompanions(String dataDir) throws IOException {
        for (String line : Files.readAllLines(Paths.get(dataDir, "companions.tsv"), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t", 3);
            if (!line.startsWith("#") && fields.length == 3) {
                companions.put(fields[0] + "\t" + fields[1], fields[2]);
            }
        }
    }

    /**
     * The companion of aw_0_1st.zoneid and aw_0_1st.context (base64 of "^"-separated items; the
     * items holding "|i:" tell of interactive ads, not of the companion).
     */
    private void companion(HttpExchange exchange) throws IOException {
        StringBuilder context = new StringBuilder();
        try {
            String decoded = new String(Base64.getDecoder().decode(parameter(exchange, "aw_0_1st.context")), StandardCharsets.UTF_8);
            for (String item : decoded.split("\\^")) {
                if (!item.contains("|i:")) {
                    context.append(context.length() > 0 ? "^" : "").append(item);
                }
            }
        } catch (IllegalArgumentException notBase64) {
            // no companion is held for it
        }
        String page = companions.get(parameter(exchange, "aw_0_1st.zoneid") + "\t" + context);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        send(exchange, 200, page != null ? page : EMPTY_COMPANION);
    }

    private void interactive(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(INTERACTIVE_PATH + "info")) {
            String adParameters = URLEncoder.encode(withServer(exchange, read("interactive-info.json")), "UTF-8");
            send(exchange, 200, withServer(exchange, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"2.0\"><Ad id=\"interactive\"><InLine>"
                    + "<AdSystem>stand-in</AdSystem><AdTitle>Interactive ad</AdTitle><Creatives><Creative><Linear>"
                    + "<Duration>00:00:30</Duration><AdParameters>" + adParameters + "</AdParameters><MediaFiles>"
                    + "<MediaFile delivery=\"progressive\" type=\"audio/mpeg\" bitrate=\"128\">${server}" + INTERACTIVE_PATH + "ad.mp3"
                    + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>\n"));
        } else if (path.equals(INTERACTIVE_PATH + "shake.html")) {
            send(exchange, 200, read("shake.html"));
        } else {
            pixel(exchange);
        }
    }

    private void geoCampaign(HttpExchange exchange) throws IOException {
        campaignRequests.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
        String actions = URLEncoder.encode(withServer(exchange, read("geo-actions.json")), "UTF-8");
        send(exchange, 200, withServer(exchange, read("geo-campaign.xml")).replace("${adParameters}", actions));
    }

    private void pixel(HttpExchange exchange) throws IOException {
        if (refusePixels) {
            send(exchange, 503, "");
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            trackingPixels.add(exchange.getRequestURI().getPath() + (query != null ? "?" + query : ""));
            send(exchange, 200, "");
        }
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(Paths.get(dataDir, file)), StandardCharsets.UTF_8);
    }

    private static String withServer(HttpExchange exchange, String text) {
        return text.replace("${server}", "http://" + exchange.getRequestHeaders().getFirst("Host"));
    }

    private void zone(HttpExchange exchange, String zone) throws IOException {
        File file = new File(zonesDir, zone + ".xml");
        if (zone.isEmpty() || zone.contains("/") || !file.isFile()) {
            send(exchange, 404, "");
            return;
        }
        String vast = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        send(exchange, 200, withServer(exchange, vast));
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
        exchange.getResponseHeaders().putIfAbsent("Content-Type", Collections.singletonList("text/xml; charset=utf-8"));
        exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
