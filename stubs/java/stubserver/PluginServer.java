package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the plugin host SDK's servers (com.quavatro.ingkee):
 * <ul>
 * <li>the update API GET /app/sdk_upgrade_api (web.service.example): version from the inke.json inside
 * the plugin zip stubs/ingkee/inkesdk_1.0.0.zip, md5 computed from the zip, sdk_url where this
 * server serves the zip (/ingkee/&lt;name&gt;.zip, with "Range: bytes=N-" honoured unless
 * {@link #ignoreRange} is set);</li>
 * <li>the telemetry upload POST /log/upload (track.upload.example): un-gzips the body and keeps
 * its JSON lines in {@link #TRACKS}; answers {"dm_error":0}, or an empty body while
 * {@link #refuseUploads} is set.</li>
 * </ul>
 */
public final class PluginServer {
    public static final String ZIP = "inkesdk_1.0.0.zip";
    /** Query strings of the update requests received. */
    public static final List<String> UPDATE_QUERIES = new CopyOnWriteArrayList<>();
    /** JSON lines of the telemetry uploads received and accepted. */
    public static final List<String> TRACKS = new CopyOnWriteArrayList<>();
    /** JSON lines of the telemetry uploads received while {@link #refuseUploads} was set. */
    public static final List<String> REFUSED = new CopyOnWriteArrayList<>();
    /** While set, the telemetry endpoint answers with an empty body (the client requeues). */
    public static volatile boolean refuseUploads;
    /** While set, the zip is served with its last byte changed (its md5 no longer matches). */
    public static volatile boolean damageDownload;
    /** While set, a Range header is ignored and the whole zip is sent (200), as some servers do. */
    public static volatile boolean ignoreRange;

    private PluginServer() {
    }

    public static void start() throws Exception {
        StubServer.route("/app/sdk_upgrade_api", PluginServer::upgrade);
        StubServer.route("/ingkee/", PluginServer::zip);
        StubServer.route("/log/upload", PluginServer::upload);
    }

    private static File zipFile() {
        return new File(StubServer.dir(), "ingkee/" + ZIP);
    }

    private static void upgrade(HttpExchange ex) throws IOException {
        UPDATE_QUERIES.add(String.valueOf(ex.getRequestURI().getRawQuery()));
        byte[] zip = Files.readAllBytes(zipFile().toPath());
        String base = (ex instanceof HttpsExchange ? "https://" : "http://")
                + ex.getRequestHeaders().getFirst("Host");
        StubServer.sendJson(ex, 200, "{\"dm_error\":0,\"error_msg\":\"ok\",\"version\":\"" + version(zip)
                + "\",\"md5\":\"" + md5(zip) + "\",\"sdk_url\":\"" + base + "/ingkee/" + ZIP + "\"}");
    }

    private static void zip(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/ingkee/".length());
        if (!ZIP.equals(name)) {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] zip = Files.readAllBytes(zipFile().toPath());
        if (damageDownload) {
            zip[zip.length - 1] ^= 1;
        }
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
        if (m != null && m.find() && !ignoreRange) {
            from = Math.min(Integer.parseInt(m.group(1)), zip.length);
        }
        byte[] part = new byte[zip.length - from];
        System.arraycopy(zip, from, part, 0, part.length);
        StubServer.send(ex, from > 0 ? 206 : 200, "application/zip", part);
    }

    private static void upload(HttpExchange ex) throws IOException {
        boolean refuse = refuseUploads;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(StubServer.body(ex)))) {
            in.transferTo(out);
        }
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (!line.trim().isEmpty()) {
                (refuse ? REFUSED : TRACKS).add(line);
            }
        }
        if (refuse) {
            StubServer.send(ex, 200, "application/json", new byte[0]);
        } else {
            StubServer.sendJson(ex, 200, "{\"dm_error\":0}");
        }
    }

    /** The "version" of the inke.json under the zip's top folder. */
    private static String version(byte[] zip) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().endsWith("/inke.json")) {
                    String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("\"version\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
                    return m.find() ? m.group(1) : "";
                }
            }
        }
        return "";
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
