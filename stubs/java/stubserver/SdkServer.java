package stubserver;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Stand-in for the share/login SDK's open server (com.android.sdklibrary, host open.sdk.example).
 * POST /connect/appinfo (form appid, appsecret) answers the app registered under that pair in
 * stubs/sdklibrary/apps.json; POST /connect/share (multipart appid, appsecret, file "upfile") keeps
 * the file and answers the share_path under /connect/shared/ where it serves the file back.
 */
public final class SdkServer {
    /** Form fields of each appinfo request, in order of arrival. */
    public static final List<Map<String, String>> appInfoForms = Collections.synchronizedList(new ArrayList<>());
    /** Fields of each share upload; the file part is "upfile" (its file name) and "upfile.size". */
    public static final List<Map<String, String>> shareForms = Collections.synchronizedList(new ArrayList<>());
    private static final Map<String, byte[]> FILES = Collections.synchronizedMap(new LinkedHashMap<>());
    private static boolean started;

    private SdkServer() {
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        StubServer.route("/connect/appinfo", SdkServer::appInfo);
        StubServer.route("/connect/share", SdkServer::share);
        StubServer.route("/connect/shared/", SdkServer::shared);
        started = true;
    }

    /** The registered app with this id and secret, or null. */
    private static JSONObject app(String appid, String secret) throws Exception {
        JSONArray apps = new JSONObject(new String(Files.readAllBytes(
                new File(StubServer.dir(), "sdklibrary/apps.json").toPath()), StandardCharsets.UTF_8)).getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("appid").equals(appid) && app.getString("appsecret").equals(secret)) {
                return app;
            }
        }
        return null;
    }

    private static String err(String msg) throws Exception {
        return new JSONObject().put("state", "err").put("code", 400).put("msg", msg).toString();
    }

    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("state", "ok").put("code", 200).put("msg", "ok").put("data", data).toString();
    }

    private static void appInfo(HttpExchange ex) {
        try {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : new String(StubServer.body(ex), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            appInfoForms.add(form);
            JSONObject app = app(form.get("appid"), form.get("appsecret"));
            if (app == null) {
                StubServer.sendJson(ex, 200, err("appid or appsecret is wrong"));
                return;
            }
            StubServer.sendJson(ex, 200, ok(new JSONObject().put("name", app.getString("name"))
                    .put("logo", app.getString("logo")).put("package_name", app.getString("package_name"))));
        } catch (Exception e) {
            fail(ex, e);
        }
    }

    private static void share(HttpExchange ex) {
        try {
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            // ISO-8859-1 keeps one char per byte, so the file part survives the round trip.
            String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
            Map<String, String> form = new LinkedHashMap<>();
            byte[] file = null;
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.length() - 2); // drops the CRLF before the next boundary
                String name = attr(head, "name");
                String fileName = attr(head, "filename");
                if (fileName != null) {
                    form.put(name, fileName);
                    form.put(name + ".size", String.valueOf(value.length()));
                    if (name.equals("upfile")) {
                        file = value.getBytes(StandardCharsets.ISO_8859_1);
                    }
                } else if (name != null) {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            shareForms.add(form);
            if (app(form.get("appid"), form.get("appsecret")) == null) {
                StubServer.sendJson(ex, 200, err("appid or appsecret is wrong"));
            } else if (file == null) {
                StubServer.sendJson(ex, 200, err("upfile is missing"));
            } else {
                String stored = FILES.size() + 1 + "_" + form.get("upfile");
                FILES.put(stored, file);
                String host = ex.getRequestHeaders().getFirst("Host");
                StubServer.sendJson(ex, 200, ok(new JSONObject().put("share_path", "https://" + host + "/connect/shared/" + stored)));
            }
        } catch (Exception e) {
            fail(ex, e);
        }
    }

    private static void shared(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] file = FILES.get(path.substring(path.lastIndexOf('/') + 1));
            if (file == null) {
                StubServer.send(ex, 404, "text/plain", new byte[0]);
            } else {
                String mime = URLConnection.guessContentTypeFromName(path);
                StubServer.send(ex, 200, mime == null ? "application/octet-stream" : mime, file);
            }
        } catch (Exception e) {
            fail(ex, e);
        }
    }

    /** The quoted value of attr in a part's Content-Disposition header, or null. */
    private static String attr(String head, String attr) {
        String key = " " + attr + "=\"";
        int at = head.indexOf(key);
        return at < 0 ? null : head.substring(at + key.length(), head.indexOf('"', at + key.length()));
    }

    private static void fail(HttpExchange ex, Exception e) {
        e.printStackTrace();
        try {
            StubServer.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
            ex.close();
        }
    }
}
