// Stand-in for the radio's back-end servers (every host the app names): one HTTPS server on 127.0.0.1:443
// that answers the app's API, favourites, rating, user-station, upload, cover-search and stream requests,
// computing each reply from stubs/server/radio-data.json and the request. The hosts file and trust store
// beside it point the app's host names at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class RadioServer {
    public static final int META_INT = 1024;
    private static RadioServer running;

    private final HttpsServer server;
    private final JSONArray categories;
    private final List<JSONObject> stations = new ArrayList<>();
    private final JSONArray tracks;
    private final JSONObject covers;
    private final Map<String, List<JSONObject>> favorites = new HashMap<>();
    private final Map<String, Integer> users = new LinkedHashMap<>();
    private final Map<String, Integer> uploads = new HashMap<>();
    private int userStationIds = 9000;

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized RadioServer start() throws Exception {
        if (running == null) {
            running = new RadioServer(Paths.get(System.getProperty("radio.stub.dir", "stubs/server")));
        }
        return running;
    }

    /** Closes the server, as when the network is down; the next start() opens it anew. */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private RadioServer(Path dir) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dir.resolve("radio-data.json")), StandardCharsets.UTF_8));
        categories = data.getJSONArray("categories");
        JSONArray all = data.getJSONArray("stations");
        for (int i = 0; i < all.length(); i++) {
            stations.add(all.getJSONObject(i));
        }
        tracks = data.getJSONArray("tracks");
        covers = data.getJSONObject("covers");

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(dir.resolve("radio.p12").toFile())) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("radio.stub.port", 443)), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value.replace("+", "%2B"), "UTF-8");
                } catch (IllegalArgumentException | IOException e) {
                    // a stray % is kept as it is
                }
                q.put(key, value);
            }
        }
        return q;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex);
        try {
            if (path.startsWith("/images/") || (path.startsWith("/files/") && !path.endsWith(".php") && !path.endsWith(".html"))) {
                image(ex, path);
                return;
            }
            if (path.startsWith("/stream/")) {
                stream(ex, path.substring("/stream/".length()));
                return;
            }
            switch (path) {
                case "/api/time":
                    send(ex, 200, "application/json", new JSONObject().put("date",
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).toString());
                    return;
                case "/api/categories":
                    send(ex, 200, "application/json", categories().toString());
                    return;
                case "/api/stations":
                    send(ex, 200, "application/json", stations(q).toString());
                    return;
                case "/api/latest": {
                    List<JSONObject> list = new ArrayList<>(stations);
                    list.sort(Comparator.comparing((JSONObject s) -> s.optString("lastUpdate")).reversed());
                    send(ex, 200, "application/json", limit(list, q).toString());
                    return;
                }
                case "/api/search":
                    send(ex, 200, "application/json", search(q.getOrDefault("query", "")));
                    return;
                case "/api/favorite":
                    send(ex, 200, "application/json", favorite(q));
                    return;
                case "/api/user":
                    send(ex, 200, "application/json", user(q.get("token")));
                    return;
                case "/api/view":
                    send(ex, 200, "application/json", view(q.get("id")));
                    return;
                case "/api/rate":
                    send(ex, 200, "application/json", rate(q.get("id"), q.get("rate")));
                    return;
                case "/api/userstation":
                    send(ex, 200, "application/json", userStation(q));
                    return;
                case "/files/upload.php":
                    send(ex, 200, "application/json", upload(ex, q.get("query")));
                    return;
                case "/files/searchcovers.php":
                    send(ex, 200, "application/json", cover(q.getOrDefault("query", "")));
                    return;
                case "/files/privacy_policy.html":
                case "/page":
                    send(ex, 200, "text/html; charset=utf-8", "<html><body><h1>Online Radio</h1></body></html>");
                    return;
                default:
                    send(ex, 404, "application/json", new JSONObject().put("error", "not found").toString());
            }
        } catch (JSONException | RuntimeException e) {
            send(ex, 500, "application/json", "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A plain square in a colour of its own for every image path (station icons, covers, uploads). */
    private static void image(HttpExchange ex, String path) throws IOException {
        java.awt.image.BufferedImage square = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                square.setRGB(x, y, colour);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(square, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private synchronized JSONArray categories() throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject c = new JSONObject(categories.getJSONObject(i).toString());
            int count = 0;
            for (JSONObject s : stations) {
                if (("," + s.getString("catsId") + ",").contains("," + c.getString("id") + ",")) {
                    count++;
                }
            }
            out.put(c.put("totalStations", count));
        }
        return out;
    }

    private synchronized JSONArray stations(Map<String, String> q) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject s : stations) {
            String catId = q.get("catId");
            if (catId == null || ("," + s.optString("catsId") + ",").contains("," + catId + ",")) {
                list.add(s);
            }
        }
        String sortBy = q.get("sortBy");
        if (sortBy != null) {
            Comparator<JSONObject> cmp = "name".equals(sortBy)
                    ? Comparator.comparing((JSONObject s) -> s.optString("name"))
                    : Comparator.comparingDouble((JSONObject s) -> s.optDouble(sortBy, 0));
            list.sort("desc".equals(q.get("sortType")) ? cmp.reversed() : cmp);
        }
        return limit(list, q);
    }

    private static JSONArray limit(List<JSONObject> list, Map<String, String> q) {
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : list.size();
        return new JSONArray(list.subList(0, Math.min(limit, list.size())));
    }

    private synchronized String search(String text) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : stations) {
            if (!text.isEmpty() && s.optString("name").toLowerCase().contains(text.toLowerCase())) {
                found.add(s);
            }
        }
        return found.isEmpty() ? "{\"error\":\"nothing found\"}" : new JSONArray(found).toString();
    }

    private JSONObject station(String id) {
        for (JSONObject s : stations) {
            if (s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private synchronized String favorite(Map<String, String> q) throws JSONException {
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            return "{\"error\":\"no token\"}";
        }
        if (q.containsKey("register")) {
            favorites.computeIfAbsent(token, t -> new ArrayList<>());
            user(token);
            return new JSONObject().put("registered", true).put("email", q.getOrDefault("email", "")).toString();
        }
        List<JSONObject> list = favorites.computeIfAbsent(token, t -> new ArrayList<>());
        if (q.containsKey("add")) {
            JSONObject s = station(q.get("add"));
            if (s == null) {
                return "{\"error\":\"no such station\"}";
            }
            list.removeIf(f -> f.optString("id").equals(q.get("add")));
            list.add(s);
            return "{\"success\":true}";
        }
        if (q.containsKey("del")) {
            list.removeIf(f -> f.optString("id").equals(q.get("del")));
            return "{\"success\":true}";
        }
        JSONArray out = new JSONArray();
        // The "add your station" row comes first; the app opens its form on a tap and skips it in a play queue.
        out.put(new JSONObject().put("stationId", new JSONObject().put("id", " add_user_station")
                .put("name", "Добавить свою станцию").put("description", "").put("streams", "").put("iconUrl", "")
                .put("totalViews", "0").put("rateAvg", "0").put("totalRate", "0").put("cats", "").put("catsId", "")
                .put("track", "Нажмите, чтобы добавить станцию по ссылке на её поток").put("isOnline", "1")
                .put("lastUpdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
        for (JSONObject s : list) {
            out.put(new JSONObject().put("stationId", s));
        }
        return out.toString();
    }

    private synchronized String user(String token) throws JSONException {
        if (token == null || token.isEmpty()) {
            return "{\"error\":\"no token\"}";
        }
        Integer id = users.computeIfAbsent(token, t -> users.size() + 1);
        return new JSONObject().put("id", id).put("messages", 0).toString();
    }

    private synchronized String view(String id) throws JSONException {
        JSONObject s = station(id);
        if (s == null) {
            return "{\"error\":\"no such station\"}";
        }
        s.put("totalViews", String.valueOf(Long.parseLong(s.getString("totalViews")) + 1));
        return new JSONObject().put("totalViews", s.getString("totalViews")).toString();
    }

    private synchronized String rate(String id, String rate) throws JSONException {
        JSONObject s = station(id);
        int stars = rate == null ? 0 : Integer.parseInt(rate);
        if (s == null || stars < 1 || stars > 5) {
            return "{\"success\":false}";
        }
        int count = Integer.parseInt(s.getString("totalRate"));
        double avg = (Double.parseDouble(s.getString("rateAvg")) * count + stars) / (count + 1);
        s.put("totalRate", String.valueOf(count + 1)).put("rateAvg", String.format(java.util.Locale.ROOT, "%.1f", avg));
        return "{\"success\":true}";
    }

    private synchronized String userStation(Map<String, String> q) throws JSONException {
        String token = q.get("token");
        if (token == null || token.isEmpty()) {
            return "{\"error\":\"no token\"}";
        }
        List<JSONObject> list = favorites.computeIfAbsent(token, t -> new ArrayList<>());
        if (q.containsKey("del")) {
            list.removeIf(f -> f.optString("id").equals(q.get("del")));
            return "{\"success\":true}";
        }
        String name = q.getOrDefault("name", "");
        String stream = q.getOrDefault("streamUrl", "");
        if (name.trim().isEmpty() || !stream.startsWith("http")) {
            return "{\"error\":\"name and stream url are required\"}";
        }
        String icon = uploads.containsKey(q.get("iconUrl")) ? "/files/" + q.get("iconUrl") : "";
        list.add(new JSONObject().put("id", String.valueOf(++userStationIds)).put("name", name)
                .put("description", "").put("streams", stream).put("iconUrl", icon).put("totalViews", "0")
                .put("rateAvg", "0").put("totalRate", "0").put("cats", q.getOrDefault("genre", ""))
                .put("catsId", "").put("track", "default").put("isOnline", "1").put("lastUpdate", "userstation"));
        return "{\"success\":true}";
    }

    private synchronized String upload(HttpExchange ex, String name) throws IOException, JSONException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (name == null || type == null || !type.startsWith("multipart/form-data") || body.length == 0) {
            return "{\"error\":\"no file\"}";
        }
        uploads.put(name, body.length);
        return new JSONObject().put("message", "Файл загружен (" + body.length + " байт)").toString();
    }

    private synchronized String cover(String query) throws JSONException {
        String artist = query.split(" - ", 2)[0].trim();
        String url = covers.optString(artist);
        return new JSONObject().put("error", url.isEmpty() ? "cover not found" : "").put("imageUrl", url).toString();
    }

    /**
     * An endless ICY stream: audio-like bytes with a metadata block every META_INT bytes whose
     * StreamTitle moves on through the track list every 200 blocks (about 4 s). Ends when the client hangs up.
     */
    private void stream(HttpExchange ex, String id) throws IOException {
        if (station(id) == null) {
            send(ex, 404, "text/plain", "no such stream");
            return;
        }
        boolean wantsMeta = "1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"));
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-br", "128000");
        ex.getResponseHeaders().set("icy-name", station(id).optString("name"));
        if (wantsMeta) {
            ex.getResponseHeaders().set("icy-metaint", String.valueOf(META_INT));
        }
        ex.sendResponseHeaders(200, 0);
        byte[] audio = new byte[META_INT];
        int offset = Integer.parseInt(id) % tracks.length();
        try (OutputStream out = ex.getResponseBody()) {
            // The loop stops after 100,000 blocks, which with the 20 ms pause per block is at
            // least about 33 minutes, even while the client stays connected; a live station stream
            // goes on until the listener hangs up.
            for (int block = 0; block < 100_000; block++) {
                for (int i = 0; i < audio.length; i++) {
                    // The payload is a counting byte pattern, not MPEG audio frames: a 0xFF byte
                    // is always followed by 0x00, so no MPEG frame sync ever appears, and a
                    // decoder finds nothing playable, unlike a real audio/mpeg station stream.
                    audio[i] = (byte) (block + i);
                }
                out.write(audio);
                if (wantsMeta) {
                    String title = tracks.optString((offset + block / 200) % tracks.length());
                    byte[] meta = ("StreamTitle='" + title + "';StreamUrl='';").getBytes(StandardCharsets.UTF_8);
                    int blocks = (meta.length + 15) / 16;
                    byte[] padded = new byte[blocks * 16];
                    System.arraycopy(meta, 0, padded, 0, meta.length);
                    out.write(blocks);
                    out.write(padded);
                }
                out.flush();
                Thread.sleep(20);
            }
        } catch (IOException | InterruptedException e) {
            // the player hung up
        }
    }
}
