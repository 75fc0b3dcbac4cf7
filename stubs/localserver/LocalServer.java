// Stand-in for the app's remote servers, which cannot be reached here: a JDK HTTP server on
// 127.0.0.1 that keeps what clients post and answers from it. It starts empty: load(file), tower(...),
// faq(...) and app(...) give it what the servers know. Add endpoints with on(path, handler).
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalServer {
    /** Answers one request; null means 404. */
    public interface Handler {
        String handle(String method, String query, String body) throws Exception;
    }

    public final Map<String, List<String>> stored = new ConcurrentHashMap<>();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private HttpServer server;

    public LocalServer() {
        store("/appserver/rest/cells");
        store("/appserver/rest/logs");
        cellEndpoints();
    }

    // The newer program's token, /api/save, /api/find and ocid, and the two public cell-location
    // services (UnwiredLabs, Yandex) answering from the towers given to tower(...).
    public final Map<String, double[]> towers = new ConcurrentHashMap<>();
    private final List<String> keys = new CopyOnWriteArrayList<>();

    public LocalServer tower(int mcc, int mnc, int lac, int cid, double lat, double lon, double range) {
        towers.put(mcc + "/" + mnc + "/" + lac + "/" + cid, new double[]{lat, lon, range});
        return this;
    }

    private String issue() {
        String key = UUID.randomUUID().toString();
        keys.add(key);
        return key;
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static JsonObject at(double lat, double lon, double range, String... names) {
        JsonObject o = new JsonObject();
        o.addProperty(names[0], lat);
        o.addProperty(names[1], lon);
        o.addProperty(names[2], range);
        return o;
    }

    private void cellEndpoints() {
        String rest = "/appserver/rest/";
        store(rest + "api/save");
        List<String> saved = stored.get(rest + "api/save");
        on(rest + "v2/oauth/token", (m, q, body) -> body.startsWith("grant_type=password")
                ? "{\"access_token\":\"" + issue() + "\",\"token_type\":\"bearer\"}" : null);
        on(rest + "ocid", (m, q, body) -> issue());
        on(rest + "api/find", (m, q, body) -> {
            JsonObject r = json(body), c = r.getAsJsonArray("cells").get(0).getAsJsonObject();
            JsonObject found = new JsonObject();
            for (String s : saved) {
                JsonObject o = json(s);
                if (o.get("offset").getAsInt() == r.get("mcc").getAsInt() && o.get("timeout").getAsInt() == r.get("mnc").getAsInt()
                        && o.get("limit").getAsInt() == c.get("lac").getAsInt() && o.get("page").getAsInt() == c.get("cid").getAsInt())
                    found = at(o.get("rating").getAsDouble(), o.get("minRating").getAsDouble(), o.get("maxRating").getAsDouble(),
                            "latitude", "longitude", "range");
            }
            return found.toString();
        });
        on("/v2/process.php", (m, q, body) -> {
            JsonObject r = json(body), c = r.getAsJsonArray("cells").get(0).getAsJsonObject();
            // Only the first cell of the request is looked up, whereas UnwiredLabs can combine
            // several cells into one position.
            double[] t = towers.get(r.get("mcc") + "/" + r.get("mnc") + "/" + c.get("lac") + "/" + c.get("cid"));
            // A token passes only if this server issued it through its oauth token or ocid
            // endpoint, unlike UnwiredLabs, which checks tokens against its own accounts.
            String error = !keys.contains(r.get("token").getAsString()) ? "Invalid token" : t == null ? "No matches found" : null;
            JsonObject o = error != null ? new JsonObject() : at(t[0], t[1], t[2], "lat", "lon", "accuracy");
            o.addProperty("status", error == null ? "ok" : "error");
            o.addProperty("message", error == null ? "" : error);
            // The address here is just the coordinates to four decimals, where UnwiredLabs gives a
            // street address.
            if (error == null) o.addProperty("address", String.format(Locale.US, "%.4f, %.4f", t[0], t[1]));
            return o.toString();
        });
        on("/geolocation", (m, q, body) -> {
            // No API key is read or checked, unlike Yandex's locator, which requires one in the
            // request.
            JsonObject c = json(body.substring(body.indexOf('=') + 1)).getAsJsonArray("gsm_cells").get(0).getAsJsonObject();
            double[] t = towers.get(c.get("countrycode") + "/" + c.get("operatorid") + "/" + c.get("lac") + "/" + c.get("cellid"));
            JsonObject o = new JsonObject();
            if (t == null) {
                o.add("error", new JsonObject());
                o.getAsJsonObject("error").addProperty("message", "Not found");
            } else {
                o.add("position", at(t[0], t[1], t[2], "latitude", "longitude", "precision"));
                o.getAsJsonObject("position").addProperty("type", c.get("radioType").getAsString());
            }
            return o.toString();
        });
    }

    public LocalServer on(String path, Handler handler) {
        handlers.put(path, handler);
        return this;
    }

    /** POST keeps the body under path and answers the count kept; GET answers all kept bodies. */
    public LocalServer store(String path) {
        List<String> list = stored.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>());
        return on(path, (method, query, body) -> {
            if ("POST".equals(method)) {
                list.add(body);
                return "{\"saved\":" + list.size() + "}";
            }
            return "[" + String.join(",", list) + "]";
        });
    }

    /** Starts on the given port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            int code = 404;
            byte[] out = new byte[0];
            try {
                Handler h = handlers.get(ex.getRequestURI().getPath().replaceAll("/+", "/"));
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String res = h == null ? null : h.handle(ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body);
                if (res != null) {
                    code = 200;
                    out = res.getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                code = 500;
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        return port();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // /api/faq answers the FAQ list this server keeps, /api/appList the apps it knows with their category.
    public final JsonArray faqs = new JsonArray(), apps = new JsonArray();

    {
        String rest = "/appserver/rest/";
        on(rest + "api/faq", (m, q, body) -> faqs.toString());
        on(rest + "api/appList", (m, q, body) -> {
            JsonObject o = new JsonObject();
            o.addProperty("status", "SUCCESS");
            o.add("apps", apps);
            return o.toString();
        });
    }

    public LocalServer faq(String keyEn, String descriptionEn, String keyRu, String descriptionRu) {
        JsonObject o = new JsonObject();
        o.addProperty("keyEn", keyEn);
        o.addProperty("descriptionEn", descriptionEn);
        o.addProperty("keyRu", keyRu);
        o.addProperty("descriptionRu", descriptionRu);
        faqs.add(o);
        return this;
    }

    public LocalServer app(String label, String url, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("label", label);
        o.addProperty("url", url);
        o.addProperty("type", type);
        apps.add(o);
        return this;
    }

    /**
     * Loads what the servers know from one JSON file: {"towers":[{"mcc":..,"mnc":..,"lac":..,"cid":..,
     * "lat":..,"lon":..,"range":..}], "faq":[...], "apps":[...]}, the last two in the shape that
     * /api/faq and /api/appList answer.
     */
    public LocalServer load(Path file) throws IOException {
        JsonObject o = json(Files.readString(file));
        for (JsonElement e : o.has("towers") ? o.getAsJsonArray("towers") : new JsonArray()) {
            JsonObject t = e.getAsJsonObject();
            tower(t.get("mcc").getAsInt(), t.get("mnc").getAsInt(), t.get("lac").getAsInt(), t.get("cid").getAsInt(),
                    t.get("lat").getAsDouble(), t.get("lon").getAsDouble(), t.get("range").getAsDouble());
        }
        if (o.has("faq")) faqs.addAll(o.getAsJsonArray("faq"));
        if (o.has("apps")) apps.addAll(o.getAsJsonArray("apps"));
        return this;
    }

    public static void main(String[] args) throws IOException {
        LocalServer server = new LocalServer();
        if (args.length > 1) server.load(Paths.get(args[1]));
        int port = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("LocalServer on http://127.0.0.1:" + port + "/");
    }
}
