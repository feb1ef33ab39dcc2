package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside servers the code talks to (ad platform, plugin update API, telemetry,
 * the share/login SDK's server). One HTTPS server on 127.0.0.1:443 (certificate stubs/server/server.p12,
 * whose SANs name the hosts of stubs/hosts) and one plain HTTP server on 127.0.0.1:80, with a route
 * per service; each route answers from the data files under stubs/.
 */
public final class StubServer {
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static HttpsServer https;
    private static HttpServer http;

    private StubServer() {
    }

    /** Folder that holds the stand-ins' data files. */
    public static File dir() {
        return new File(System.getProperty("stubs.dir", "stubs"));
    }

    /** Starts both servers once per process (if not yet), then serves path with handler on both. */
    public static synchronized void route(String path, HttpHandler handler) throws Exception {
        start();
        if (ROUTES.put(path, handler) != null) {
            https.removeContext(path);
            http.removeContext(path);
        }
        https.createContext(path, handler);
        http.createContext(path, handler);
    }

    private static void start() throws Exception {
        if (https != null) {
            return;
        }
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https.start();
        http.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "server/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // The default provider (Conscrypt under Robolectric): SunJSSE's handshake classes cannot
        // initialise once Conscrypt is the first provider (its EC parameters lack binary curves).
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static byte[] body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(out);
        }
        return out.toByteArray();
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void sendJson(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
