package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's content backend: the content API (RadioactiveApiClient.RadioactiveApi),
 * the ad-zone configurations API and the songs (playout history) API, all on one local HTTP
 * server. It answers from the JSON files of its data folder, one list per kind of content
 * (stations.json, djs.json, ...), each item naming its parent ("productId" or "stationId"), and
 * finds each answer by the ids in the request; an unknown id or path answers 404. The data's
 * pictures are served from its images folder.
 * Settings (system properties): backend.port (default 18080), backend.data (default
 * stubs/data/backend).
 */
public class BackendStandIn {

    public static HttpServer start() throws IOException {
        return start(Integer.getInteger("backend.port", 18080),
                new File(System.getProperty("backend.data", "stubs/data/backend")));
    }

    /** Port 0 takes a free port; the server's address tells which. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body;
        String type = "application/json";
        if (path.length == 2 && path[0].equals("images") && new File(data, String.join("/", path)).isFile()) {
            body = Files.readAllBytes(new File(data, String.join("/", path)).toPath());
            type = "image/png";
        } else {
            JsonElement found = find(data, path, query(exchange.getRequestURI().getRawQuery()));
            body = found == null ? null : found.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private static JsonElement find(File data, String[] path, Map<String, String> query) throws IOException {
        if (query.containsKey("stationId")) {
            // GET /playouthistory?stationId=
            return items(data, "playouthistory", "stationId", query.get("stationId"));
        }
        if (query.containsKey("url")) {
            // GET /configurations?url=, /v2/aod/configurations?url=
            return item(data, String.join("-", path), "url", query.get("url"));
        }
        if (path.length == 2 && path[1].equals("modified")) {
            // GET /{org-id}/modified?limit=
            JsonArray all = items(data, "modified", "orgId", path[0]);
            if (all == null) {
                return null;
            }
            JsonArray first = new JsonArray();
            int limit = Integer.parseInt(query.getOrDefault("limit", "" + all.size()));
            for (int i = 0; i < Math.min(limit, all.size()); i++) {
                first.add(all.get(i));
            }
            return first;
        }
        if (path.length == 2) {
            // GET /products/{id}, /partnercontacts/{id}
            return item(data, path[0], "id", path[1]);
        }
        if (path.length == 3 && item(data, path[0], "id", path[1]) != null) {
            // GET /products/{id}/stations, /stations/{id}/djs, ...: the parent must exist
            String parent = path[0].substring(0, path[0].length() - 1) + "Id";
            return items(data, path[2], parent, path[1]);
        }
        return null;
    }

    private static JsonElement item(File data, String kind, String field, String value) throws IOException {
        JsonArray found = items(data, kind, field, value);
        return found == null || found.size() == 0 ? null : found.get(0);
    }

    /** The items of data/kind.json whose field has this value; null when there is no such file. */
    private static JsonArray items(File data, String kind, String field, String value) throws IOException {
        File file = new File(data, kind + ".json");
        if (!file.isFile()) {
            return null;
        }
        JsonArray found = new JsonArray();
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            for (JsonElement item : JsonParser.parseReader(in).getAsJsonArray()) {
                JsonElement own = ((JsonObject) item).get(field);
                if (own != null && own.getAsString().equals(value)) {
                    found.add(item);
                }
            }
        }
        return found;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
