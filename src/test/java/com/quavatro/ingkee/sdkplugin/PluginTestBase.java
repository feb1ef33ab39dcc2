/*
 * Base for plugin SDK tests under Robolectric. Before each test it starts the stub plugin server
 * and resets its switches and recorded lists. It then resets process-wide plugin state, grants the
 * required permissions, reports Wi-Fi and registers a host callback and a plugin callback, both of
 * which append to the shared calls list. Subclasses drive the SDK and check results through calls,
 * the server's telemetry lines (tracks) and waitFor, which pumps the main looper until work from
 * background threads has arrived. The default uncaught-exception handler is saved before each test
 * and restored after it, so a test that replaces it does not leak into the next.
 */
package com.quavatro.ingkee.sdkplugin;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.didi.virtualapk.PluginManager;
import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.base.utils.permission.PermissionChecker;
import com.quavatro.ingkee.sdkplugin.config.SdkConstants;
import com.quavatro.ingkee.sdkplugin.entity.InkeHostConfig;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;
import com.quavatro.ingkee.sdkplugin.environment.PluginInstaller;
import com.quavatro.ingkee.sdkplugin.update.UpdateManager;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.PluginServer;

/** A registered host with a plugin callback, Wi-Fi, the permissions granted and the plugin server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = InKeApplication.class)
public abstract class PluginTestBase {
    /**
     * Fixed user and host config shared by all subclasses; CONFIG is what setUpHost passes to the
     * host registration.
     */
    static final InkeUserInfo USER = new InkeUserInfo("openid-1", "token-1", "nick", 1, "");
    static final InkeHostConfig CONFIG = new InkeHostConfig("group-1", "ddz", "1.0");

    /**
     * Every callback, in arrival order, as "name" or "name:argument"; it is a copy-on-write list
     * because callbacks may land from background threads while the test thread reads it.
     */
    final List<String> calls = new CopyOnWriteArrayList<>();
    Application app;
    /** The game's activity: the host hands the SDK an Activity (InkeInterface). */
    Activity game;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Host side: each trigger only records its name, plus the product id for pTrigger, so tests
     * can assert what the SDK asked of the host.
     */
    final IInkeHostCallback host = new IInkeHostCallback() {
        public void loginTrigger(Context context) { calls.add("loginTrigger"); }
        public void exitTrigger() { calls.add("exitTrigger"); }
        public void pTrigger(Context context, String productId) { calls.add("pTrigger:" + productId); }
    };
    /**
     * Plugin side, recorded the same way; for example dealPay("p1", true) adds "dealPay:p1:true"
     * and setXlGlod(120) adds "gold:120".
     */
    final IInkePluginCallback plugin = new IInkePluginCallback() {
        public void dealLogin(InkeUserInfo user) { calls.add("dealLogin:" + user.openid); }
        public void setXlGlod(int gold) { calls.add("gold:" + gold); }
        public void dealPay(String productId, boolean ok) { calls.add("dealPay:" + productId + ":" + ok); }
        public void dealPush(String push) { calls.add("dealPush:" + push); }
    };

    @Before
    public void setUpHost() throws Exception {
        // The server's flags and lists are static and survive between tests in the same JVM, so
        // each one is reset here after start.
        PluginServer.start();
        PluginServer.refuseUploads = false;
        PluginServer.damageDownload = false;
        PluginServer.ignoreRange = false;
        PluginServer.TRACKS.clear();
        PluginServer.REFUSED.clear();
        PluginServer.UPDATE_QUERIES.clear();
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Saved before anything is registered, so restoreDefaultHandler puts back the handler the
        // test began with.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Runs before registration, so the host registers against an empty plugin manager and an
        // idle core.
        freshPluginState(app);
        shadowOf(app).grantPermissions(PermissionChecker.REQUIRED_PERMISSIONS);
        network(ConnectivityManager.TYPE_WIFI);
        // Registration comes last, after permissions and network are in place.
        InKeSdkHostAPI.register(game, host, CONFIG);
        InKeSdkPluginAPI.register(plugin);
    }

    /** The process-wide state starts afresh as in a new process: no plugin loaded, idle core. */
    public static void freshPluginState(Application app) throws Exception {
        // Clearing the static singleton makes getInstance build a new manager, which init then
        // prepares, as in a new process.
        setStatic(PluginManager.class, "instance", null);
        PluginManager.getInstance(app).init();
        PluginPrefs.init(app);
        PluginCore.getInstance().setStatus(PluginCore.STATUS_IDLE);
        UpdateManager.getInstance().loadCurrentPlugin();
        UpdateManager.getInstance().loadDonePlugin();
        // Removes the plugin directory under the root path, so no downloaded or installed plugin
        // file carries over from an earlier test.
        FileUtils.deleteDirectory(new File(FileUtils.getRootPath(), SdkConstants.PLUGIN_DIR));
        // An install whose end was still queued on the main looper when the last test ended.
        Field installing = PluginInstaller.class.getDeclaredField("installing");
        // The flag is a private static field, so it is reached by reflection; setting it false
        // lets the next install start.
        installing.setAccessible(true);
        ((AtomicBoolean) installing.get(null)).set(false);
    }

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Makes the active network a connected one of the given ConnectivityManager type; a negative
     * type leaves no active network, so network(-1) makes getActiveNetworkInfo return null.
     */
    void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Writes a static field through reflection, private ones included; value may be null, as
     * freshPluginState uses it.
     */
    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until cond holds (background Rx/AsyncTask threads post back to it). */
    static void waitFor(BooleanSupplier cond) {
        // Gives the condition 20 seconds; after that the test fails with "timed out".
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Callbacks posted to the main thread only run when its looper is idled, so the loop
            // idles before every check.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short pause lets background threads make progress between checks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Telemetry lines the server accepted for the event, e.g. "sdk_download". */
    static List<String> tracks(String event) {
        // Matches the event name quoted and prefixed with "xl_": tracks("sdk_download") keeps
        // lines containing "xl_sdk_download" in quotes, and the closing quote stops it from
        // matching "xl_sdk_download_preload".
        List<String> lines = new ArrayList<>();
        for (String line : PluginServer.TRACKS) {
            if (line.contains("\"xl_" + event + "\"")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /** Waits until the server holds the lines of just these events: nothing a test sent is left for the next. */
    public static void waitForUploads(String... events) {
        // Needs the total line count to equal the number of events given and each event to occur
        // exactly as often as listed. For example, waitForUploads("a", "a") waits for two lines,
        // both for a; any extra line keeps it waiting until the timeout.
        List<String> sent = Arrays.asList(events);
        waitFor(() -> PluginServer.TRACKS.size() == sent.size()
                && sent.stream().allMatch(e -> tracks(e).size() == Collections.frequency(sent, e)));
    }
}
