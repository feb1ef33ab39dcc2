/*
 * Sends requests with HttpWorkerWrapper using a ParamEntity whose @URLBuilder.Path points at
 * PluginServer's update endpoint. It checks the query sent and the parsed RspInkeDefault, and that
 * refused connections, cut-off bodies and missing downloads end in a failure callback. Callbacks
 * append to results, and waitForResult runs the main looper until something arrives, so each
 * request test expects exactly one entry. Other tests cover building a URL from a route variable,
 * splitting the operator code into DeviceInfo, HttpParams serialization and thread reuse in
 * RxExecutors.Io.
 */
package com.quavatro.ingkee.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;
import com.quavatro.ingkee.common.base.device.DeviceInfo;
import com.quavatro.ingkee.common.base.device.PhoneUtil;
import com.quavatro.ingkee.common.base.model.BaseModel;
import com.quavatro.ingkee.common.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.network.builder.InkeURLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilder;
import com.quavatro.ingkee.common.network.builder.URLBuilderFactory;
import com.quavatro.ingkee.common.network.cache.CacheType;
import com.quavatro.ingkee.common.network.http.HttpParams;
import com.quavatro.ingkee.common.network.http.HttpWorkerWrapper;
import com.quavatro.ingkee.common.network.http.NetworkCallback;
import com.quavatro.ingkee.common.network.http.ProgressListener;
import com.quavatro.ingkee.common.network.http.param.ParamEntity;
import com.quavatro.ingkee.common.network.http.responser.RspInkeDefault;
import com.quavatro.ingkee.sdkplugin.InKeApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import stubserver.PluginServer;

/** Generic HTTP of the SDK: entity -> URL builder -> OkHttp over TLS -> parsed reply. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InKeApplication.class)
public class CommonHttpTest {

    /**
     * Non-null fields become query parameters, e.g. version "1.0 beta" is sent as
     * version=1.0+beta; uid stays null and is left out.
     */
    @URLBuilder.Path(builder = InkeURLBuilder.class, url = "https://web.service.example/app/sdk_upgrade_api")
    private static class Query extends ParamEntity {
        String os = "android";
        String version = "1.0 beta";
        String uid;
    }

    static class Reply extends BaseModel {
        String version;
        String md5;
        /**
         * Maps the JSON key sdk_url onto url.
         */
        @SerializedName("sdk_url")
        String url;
    }

    /**
     * JUnit builds a new test instance per method, so each test starts with an empty list;
     * copy-on-write because network callbacks and the test thread may touch it from different
     * threads.
     */
    final List<String> results = new CopyOnWriteArrayList<>();

    /**
     * Records "ok" or "fail:<code>"; tests compare results.toString(), so a second callback would
     * show as a second element.
     */
    final NetworkCallback<RspInkeDefault<Reply>> callback = new NetworkCallback<RspInkeDefault<Reply>>() {
        @Override
        public void onSuccess(RspInkeDefault<Reply> rsp) {
            results.add("ok");
        }

        @Override
        public void onFail(int code, String msg) {
            results.add("fail:" + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        PluginServer.start();
        // Cleared so index 0 is this test's request, and so the refused-connection test can assert
        // that nothing reached the server.
        PluginServer.UPDATE_QUERIES.clear();
    }

    @Test
    public void getSendsFieldsAndCommonParamsAndParsesTheReply() {
        RspInkeDefault<Reply> rsp = new RspInkeDefault<>(Reply.class);
        HttpWorkerWrapper.get(new Query(), rsp, callback, CacheType.NO_CACHE).subscribe();
        waitForResult();

        assertEquals("[ok]", results.toString());
        String query = PluginServer.UPDATE_QUERIES.get(0);
        assertTrue(query, query.contains("os=android"));
        assertTrue(query, query.contains("version=1.0+beta"));
        assertFalse("null fields are left out: " + query, query.contains("uid="));
        // Checks the common parameter devi, which must equal DeviceInfo.deviceId.
        assertTrue("common params from ModelManager: " + query, query.contains("devi=" + DeviceInfo.deviceId));
        Reply reply = rsp.getResultEntity();
        assertNotNull(reply);
        assertTrue(reply.url, reply.url.endsWith("/ingkee/" + PluginServer.ZIP));
        // 32 characters is the length of a hex MD5 digest.
        assertEquals(32, reply.md5.length());
    }

    @Test
    public void refusedConnectionEndsInOnFail() {
        Query query = new Query();
        // Nothing listens on port 1 of localhost, so the connection is refused, onFail gets -1,
        // and the server logs no query.
        query.requestUrl("http://localhost:1/app/sdk_upgrade_api");
        RspInkeDefault<Reply> rsp = new RspInkeDefault<>(Reply.class);
        HttpWorkerWrapper.get(query, rsp, callback, CacheType.NO_CACHE).subscribe();
        waitForResult();

        assertEquals("[fail:-1]", results.toString());
        assertFalse(rsp.isSuccess());
        assertTrue(PluginServer.UPDATE_QUERIES.isEmpty());
    }

    @Test
    public void aFailedNetworkWithoutCacheEndsInOnFailForActingCache() {
        Query query = new Query();
        query.requestUrl("http://localhost:1/app/sdk_upgrade_api");
        // With ACTING_CACHE and no stored reply, a network failure must still reach onFail rather
        // than end in silence.
        HttpWorkerWrapper.get(query, new RspInkeDefault<>(Reply.class), callback, CacheType.ACTING_CACHE).subscribe();
        waitForResult();

        assertEquals("[fail:-1]", results.toString());
    }

    @Test
    public void aBodyCutOffMidwayEndsInOnFail() throws Exception {
        // Bound to loopback on a free port; the thread reads the request headers up to the blank
        // line, promises a 100-byte body, writes only a fragment, and closes the socket.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"dm_error\"".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            Query query = new Query();
            query.requestUrl("http://localhost:" + server.getLocalPort() + "/app/sdk_upgrade_api");
            HttpWorkerWrapper.get(query, new RspInkeDefault<>(Reply.class), callback, CacheType.NO_CACHE).subscribe();
            waitForResult();
        }
        // The short body fails the same way as a refused connection, with -1.
        assertEquals("[fail:-1]", results.toString());
    }

    @Test
    public void aDownloadThatIsNotFoundEndsInOnFailure() {
        // The target sits in the cache dir; after a 404 no file may be left there.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.zip");
        HttpWorkerWrapper.downLoad("https://web.service.example/ingkee/missing.zip", file.getPath(), new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, float percent, long speed) {
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                results.add("fail:" + e.getMessage());
            }
        });
        waitForResult();

        assertEquals("[fail:HTTP 404]", results.toString());
        assertFalse(file.exists());
    }

    @Test
    public void aRouteVariableTakesItsValueAsItIs() {
        Query query = new Query();
        // The value holds $ and a backslash, which a regex replacement string would treat
        // specially; the built URL must contain them literally, unencoded, where "$" stood.
        query.version = "$5 C:\\";
        query.requestUrl("https://web.service.example/app/sdk_upgrade_api?version=$");
        URLBuilder builder = URLBuilderFactory.build(query);
        assertEquals("https://web.service.example/app/sdk_upgrade_api?version=$5 C:\\", builder.getUrl());
    }

    @Test
    public void theOperatorCodeSplitsIntoCountryAndNetworkCodes() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE and sets the operator and SIM country before collecting, so the
        // values come from this TelephonyManager.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // "46001" splits after its third digit: "460" is the country code and "01" the network
        // code.
        shadowOf(telephony).setNetworkOperator("46001");
        shadowOf(telephony).setSimCountryIso("cn");
        PhoneUtil.collectPhoneInfo();
        assertEquals("460", DeviceInfo.mobileCountryCode);
        assertEquals("01", DeviceInfo.mobileNetCode);
    }

    @Test
    public void paramsComeBackWholeFromSerialization() throws Exception {
        // put returns the params for chaining and takes String, int and boolean values.
        HttpParams params = new HttpParams().put("uid", "u 1").put("count", 2).put("on", true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(params);
        }
        HttpParams back = (HttpParams) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // After the round trip the order of entries and their types are kept, and the space is
        // encoded as '+'.
        assertEquals("uid=u+1&count=2&on=true", back.toUrlString());
    }

    @Test
    public void ioTasksRunOneAfterAnotherShareTheirThreads() throws Exception {
        Set<String> threads = ConcurrentHashMap.newKeySet();
        // Twenty tasks, each awaited and followed by a 20 ms pause so none overlap; fewer than
        // five distinct thread names means idle threads are reused rather than created per task.
        for (int i = 0; i < 20; i++) {
            CountDownLatch done = new CountDownLatch(1);
            RxExecutors.Io.execute(() -> {
                threads.add(Thread.currentThread().getName());
                done.countDown();
            });
            assertTrue(done.await(5, TimeUnit.SECONDS));
            Thread.sleep(20);
        }
        assertTrue(threads.toString(), threads.size() < 5);
    }

    private void waitForResult() {
        // Unlike AdSdkTest.await, this returns quietly at the 20 s deadline, leaving the next
        // assertion to report the empty results.
        long end = System.currentTimeMillis() + 20000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            // Runs callbacks posted to the main looper; without it, results posted there would
            // never arrive.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
