package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's platform (com.dalsalia.huyusdk), hosts a.ads.adplatform.example and
 * l.ads.adplatform.example:
 * <ul>
 * <li>GET /conf/index?v= : the cloud control from stubs/huyusdk/cloud.json (switches, wait times,
 * ad expiry per source, intervals and daily limits per slot);</li>
 * <li>GET /ads/index?mid= : the slot config assembled from stubs/huyusdk/slots.json (expiry, screen,
 * source groups, and the own ads the slot names, taken from the file's "ads" list); a slot the
 * file does not hold gets {"result":0};</li>
 * <li>POST /stat/index : keeps each record of the posted array in {@link #STATS} and answers
 * {"result":1}; while {@link #refuse} is above 0 it counts down, keeps the records in
 * {@link #REFUSED} instead and answers {"result":0};</li>
 * <li>GET /hys/&lt;file&gt; : the own ads' images and pages from stubs/huyusdk/www.</li>
 * </ul>
 */
public final class AdPlatformServer {
    /** The v parameter of each cloud control request. */
    public static final List<String> CLOUD_REQUESTS = new CopyOnWriteArrayList<>();
    /** The mid parameter of each slot config request. */
    public static final List<String> CONFIG_REQUESTS = new CopyOnWriteArrayList<>();
    /** Stats records accepted, each one JSON object. */
    public static final List<JsonObject> STATS = new CopyOnWriteArrayList<>();
    /** Stats records refused while {@link #refuse} was set. */
    public static final List<JsonObject> REFUSED = new CopyOnWriteArrayList<>();
    /** How many of the next stats posts to refuse. */
    public static volatile int refuse;

    private AdPlatformServer() {
    }

    public static void start() throws Exception {
        StubServer.route("/conf/index", AdPlatformServer::cloud);
        StubServer.route("/ads/index", AdPlatformServer::slot);
        StubServer.route("/stat/index", AdPlatformServer::stat);
        StubServer.route("/hys/", AdPlatformServer::file);
    }

    private static JsonObject read(String name) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(StubServer.dir(), "huyusdk/" + name).toPath());
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String query(HttpExchange ex, String name) {
        String query = ex.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void cloud(HttpExchange ex) throws IOException {
        CLOUD_REQUESTS.add(String.valueOf(query(ex, "v")));
        StubServer.sendJson(ex, 200, read("cloud.json").toString());
    }

    private static void slot(HttpExchange ex) throws IOException {
        String mid = String.valueOf(query(ex, "mid"));
        CONFIG_REQUESTS.add(mid);
        JsonObject file = read("slots.json");
        JsonObject slot = file.getAsJsonObject("slots").getAsJsonObject(mid);
        JsonObject answer = new JsonObject();
        if (slot == null) {
            answer.addProperty("result", 0);
        } else {
            answer.addProperty("result", 1);
            answer.add("expired", slot.get("expired"));
            answer.add("screen", slot.get("screen"));
            answer.add("data", slot.get("data"));
            JsonArray ads = new JsonArray();
            for (JsonElement id : slot.getAsJsonArray("ads")) {
                for (JsonElement ad : file.getAsJsonArray("ads")) {
                    if (ad.getAsJsonObject().get("id").equals(id)) {
                        ads.add(ad);
                    }
                }
            }
            answer.add("ads", ads);
        }
        StubServer.sendJson(ex, 200, answer.toString());
    }

    private static void stat(HttpExchange ex) throws IOException {
        JsonArray records = JsonParser.parseString(new String(StubServer.body(ex), StandardCharsets.UTF_8)).getAsJsonArray();
        boolean refused;
        synchronized (AdPlatformServer.class) {
            refused = refuse > 0;
            if (refused) {
                refuse--;
            }
        }
        for (JsonElement record : records) {
            (refused ? REFUSED : STATS).add(record.getAsJsonObject());
        }
        StubServer.sendJson(ex, 200, "{\"result\":" + (refused ? 0 : 1) + "}");
    }

    private static void file(HttpExchange ex) throws IOException {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File file = new File(StubServer.dir(), "huyusdk/www/" + name);
        if (!file.isFile()) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        StubServer.send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }
}
