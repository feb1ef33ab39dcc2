/*
 * Tests InkeInterface's HTTP GET and POST bridge against a local JDK HttpServer that echoes the
 * method, Content-type, X-Token and body back as the reply. Replies reach Lua through the bridge's
 * log. luaMessages and awaitLuaMessage here are shared with InkeInterfaceTest.
 */
package com.sybelix.xsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The game's HTTP GET/POST bridge; the reply reaches the registered Lua function. */
@RunWith(RobolectricTestRunner.class)
public class LuaHttpTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] in = ex.getRequestBody().readAllBytes();
            // The reply reads "METHOD ContentType XToken body", with "null" for an absent header;
            // for example, a GET with X-Token t1 and no body gives "GET application/json t1 ".
            String reply = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Content-type")
                    + " " + ex.getRequestHeaders().getFirst("X-Token") + " " + new String(in, StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // Only the path /missing answers 404, so a test can see a non-200 status reported as
            // fail; every other path answers 200.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Robolectric.buildActivity(AppActivity.class).setup();
        InkeInterface.registerLuaCallFunc(7);
        // Clears earlier log lines, so awaitLuaMessage sees only this test's replies.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static List<JSONObject> luaMessages() throws Exception {
        // Idles the main looper first, so messages posted to the main thread are logged before the
        // log is read. It then parses, as JSON, each bridge log line that carries the function-7
        // prefix and skips the rest.
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith("to Lua function 7: ")) {
                out.add(new JSONObject(item.msg.substring("to Lua function 7: ".length())));
            }
        }
        return out;
    }

    static JSONObject awaitLuaMessage() throws Exception {
        // Waits up to 100 polls of 50 ms and returns the newest message, which is why tests clear
        // the log between requests.
        for (int i = 0; i < 100; i++) {
            List<JSONObject> messages = luaMessages();
            if (!messages.isEmpty()) {
                return messages.get(messages.size() - 1);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message to Lua");
    }

    @Test
    public void getWithHeadersReachesLua() throws Exception {
        // Headers are passed as a JSON object; the echoed Content-type shows application/json is
        // sent when the headers do not set one.
        InkeInterface.sendHttpRequestGet(base + "/ok", "{\"X-Token\":\"t1\"}", "ROOM_LIST");
        JSONObject msg = awaitLuaMessage();
        assertEquals("ROOM_LIST", msg.getString("callfuncType"));
        assertEquals("success", msg.getString("result"));
        assertEquals("GET application/json t1 ", msg.getString("response"));
    }

    @Test
    public void postSendsBodyAndNon200IsFail() throws Exception {
        InkeInterface.sendHttpRequestPost(base + "/ok", "{\"a\":1}", "", "BUY");
        JSONObject msg = awaitLuaMessage();
        assertEquals("success", msg.getString("result"));
        // With an empty header string no X-Token is sent, so the echo shows "null".
        assertEquals("POST application/json null {\"a\":1}", msg.getString("response"));

        ShadowLog.clear();
        // A Content-type given in the headers replaces the default; the 404 makes the result fail,
        // yet the body is still passed as response.
        InkeInterface.sendHttpRequestPost(base + "/missing", "x", "{\"Content-type\":\"text/plain\"}", "BUY");
        msg = awaitLuaMessage();
        assertEquals("BUY", msg.getString("callfuncType"));
        assertEquals("fail", msg.getString("result"));
        assertEquals("POST text/plain null x", msg.getString("response"));
    }

    @Test
    public void unreachableServerReachesLuaAsFail() throws Exception {
        int closedPort;
        // Binds and at once closes a socket on a free port, so the request meets a port with
        // nothing listening.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = free.getLocalPort();
        }
        InkeInterface.sendHttpRequestGet("http://127.0.0.1:" + closedPort + "/ok", "", "ROOM_LIST");
        JSONObject msg = awaitLuaMessage();
        assertEquals("ROOM_LIST", msg.getString("callfuncType"));
        assertEquals("fail", msg.getString("result"));

        ShadowLog.clear();
        InkeInterface.sendHttpRequestPost("http://127.0.0.1:" + closedPort + "/ok", "x", "", "BUY");
        msg = awaitLuaMessage();
        assertEquals("BUY", msg.getString("callfuncType"));
        assertEquals("fail", msg.getString("result"));
    }
}
