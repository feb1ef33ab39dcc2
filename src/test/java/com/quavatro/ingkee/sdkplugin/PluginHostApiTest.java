/*
 * Drives InKeSdkHostAPI and InKeSdkPluginAPI through PluginCore and checks host callbacks, plugin
 * preload and download resume against PluginServer, installing the zip bundled in assets,
 * permission activity results, tracker upload retry, event numbering, session reuse and crash
 * reporting. Helpers and fixtures such as calls, tracks, waitFor and waitForUploads come from
 * PluginTestBase. Much of the state is static or stored in PluginPrefs, so tests reset pieces of
 * it through reflection, e.g. newProcess clears SessionManager's refreshing flag so a session
 * refresh runs again.
 */
package com.quavatro.ingkee.sdkplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quavatro.ingkee.common.base.utils.file.FileUtils;
import com.quavatro.ingkee.common.track.DefaultTrackDataFactory;
import com.quavatro.ingkee.common.track.SessionManager;
import com.quavatro.ingkee.common.track.Tracker;
import com.quavatro.ingkee.sdkplugin.config.SdkConstants;
import com.quavatro.ingkee.sdkplugin.crash.CrashHandler;
import com.quavatro.ingkee.sdkplugin.environment.PluginInstaller;
import com.quavatro.ingkee.sdkplugin.permission.InkePermissionActivity;
import com.quavatro.ingkee.sdkplugin.track.Trackers;
import com.quavatro.ingkee.sdkplugin.track.codegen.TrackSdkStart;
import com.quavatro.ingkee.sdkplugin.update.UpdateManager;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.PluginServer;

/** Host and plugin data, preload, red dot, bundled install, permissions, telemetry, crash. */
public class PluginHostApiTest extends PluginTestBase {

    @Test
    public void hostAndPluginTalkThroughTheCore() {
        // Before PluginCore is started, only the gold value reaches the host; dealLogin and dealP
        // add nothing to calls.
        InKeSdkHostAPI.setGlod(30);
        InKeSdkHostAPI.dealLogin(USER);
        InKeSdkHostAPI.dealP("p1", true);
        assertEquals(Arrays.asList("gold:30"), calls);
        assertEquals(30, InKeSdkPluginAPI.getXlGold());

        // Once started: login reports openid-1, a purchase with an empty id adds nothing, and the
        // red dot set before a listener exists ("2") is dropped, so only "3" arrives.
        PluginCore.getInstance().setStatus(PluginCore.STATUS_STARTED);
        InKeSdkHostAPI.dealLogin(USER);
        InKeSdkHostAPI.dealP("", true);
        InKeSdkHostAPI.dealP("p1", false);
        InKeSdkHostAPI.showRedDot(null);
        InKeSdkPluginAPI.setRedDot("2");
        InKeSdkHostAPI.showRedDot(num -> calls.add("redDot:" + num));
        InKeSdkPluginAPI.setRedDot("3");
        InKeSdkPluginAPI.resultLogin(app);
        InKeSdkPluginAPI.resultPay(app, "p1");
        InKeSdkPluginAPI.exit();
        assertEquals(Arrays.asList("gold:30", "dealLogin:openid-1", "dealPay:p1:false", "redDot:3",
                "loginTrigger", "pTrigger:p1", "exitTrigger"), calls);
        // exit is followed by an sdk_use_duration track.
        waitFor(() -> !tracks("sdk_use_duration").isEmpty());
    }

    @Test
    public void preloadReportsDownloadFailureProgressDoneAndNoUpgrade() {
        List<String> statuses = new CopyOnWriteArrayList<>();
        IInkePreloadCallback callback = (status, progress) -> statuses.add(status + ":" + progress);
        // A damaged download makes the preload report -2 with progress 0.
        PluginServer.damageDownload = true;
        InKeSdkHostAPI.preload(game, callback);
        waitFor(() -> statuses.contains("-2:0"));

        PluginServer.damageDownload = false;
        statuses.clear();
        InKeSdkHostAPI.preload(game, callback);
        waitFor(() -> statuses.contains("3:0"));
        // Progress reports (status 2) come before the final "3:0".
        assertTrue(statuses.toString(), statuses.get(0).startsWith("2:"));
        // Nothing else had it loaded, so the preload installs it.
        waitFor(() -> PluginInstaller.getInstance().isSdkPluginLoaded());
        waitFor(() -> tracks("sdk_download_preload").size() == 2);

        statuses.clear();
        InKeSdkHostAPI.preload(game, callback);
        // The installed version is current, so the third preload reports "0:0" and downloads
        // nothing.
        waitFor(() -> statuses.contains("0:0"));
        waitForUploads("sdk_download_preload", "sdk_download_preload", "sdk_install");

        // Versions compare part by part.
        assertFalse(UpdateManager.getInstance().isVersionUpToDate("1.9.9", "1.10.0"));
        assertTrue(UpdateManager.getInstance().isVersionUpToDate("1.10.0", "1.9.9"));
    }

    @Test
    public void aCutOffDownloadGoesOnOrStartsAgainAsTheServerAnswers() throws Exception {
        List<String> statuses = new CopyOnWriteArrayList<>();
        File file = new File(FileUtils.getRootPath(), SdkConstants.PLUGIN_DIR + PluginServer.ZIP);
        // Two rounds: while the server honours Range the download resumes after the first 1000
        // bytes; when it ignores Range it sends the whole file and the client must start again.
        for (boolean wholeFile : new boolean[] {false, true}) {
            PluginServer.ignoreRange = wholeFile;
            file.getParentFile().mkdirs();
            try (InputStream in = app.getAssets().open(PluginServer.ZIP);
                 OutputStream out = new FileOutputStream(file)) {
                out.write(in.readNBytes(1000));
            }
            // The stored plugin_version is overwritten and the current plugin reloaded, so each
            // round downloads again.
            PluginPrefs.putString("plugin_version", "");
            PluginPrefs.commitEditor();
            UpdateManager.getInstance().loadCurrentPlugin();
            statuses.clear();
            InKeSdkHostAPI.preload(game, (status, progress) -> statuses.add(status + ":" + progress));
            // Waits for success or failure, so a failure shows the statuses in the assertion
            // message instead of timing out.
            waitFor(() -> statuses.contains("3:0") || statuses.contains("-2:0"));
            assertTrue(wholeFile + " " + statuses, statuses.contains("3:0"));
            waitFor(() -> PluginInstaller.getInstance().isSdkPluginLoaded());
        }
        waitForUploads("sdk_download_preload", "sdk_install", "sdk_download_preload");
    }

    @Test
    public void installsTheBundledPluginFromAssets() throws Exception {
        // A zip cut short by an earlier copy fails once, then is copied again.
        try (InputStream in = app.getAssets().open(PluginServer.ZIP);
             OutputStream out = new FileOutputStream(new File(app.getFilesDir(), PluginServer.ZIP))) {
            // Writes only the first 400 bytes, leaving a truncated zip where the installer looks.
            out.write(in.readNBytes(400));
        }
        PluginSdkInstaller.install(app);
        // The truncated zip makes the first install end in STATUS_INSTALL_ERROR; the second copies
        // it again and unpacks inke_live.apk.
        assertEquals(PluginCore.STATUS_INSTALL_ERROR, PluginCore.getInstance().getStatus());
        PluginSdkInstaller.install(app);
        waitFor(() -> PluginInstaller.getInstance().isSdkPluginLoaded());
        assertTrue(new File(app.getFilesDir(), "inkesdk_1.0.0/inke_live.apk").exists());
        waitFor(() -> PluginCore.getInstance().getStatus() == PluginCore.STATUS_INSTALL);
    }

    @Test
    public void permissionScreenReturnsGrantedDeniedOrNothing() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        Activity a = permissionScreen(perms);
        assertEquals(Arrays.asList(perms), Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        // The app is granted the permissions before the result is delivered, so the activity's own
        // check agrees with the result array.
        shadowOf(app).grantPermissions(perms);
        a.onRequestPermissionsResult(InkePermissionActivity.REQUEST_CODE, perms, granted);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(InkePermissionActivity.RESULT_GRANTED, shadowOf(a).getResultIntent()
                .getIntExtra(InkePermissionActivity.EXTRA_PERMISSION_RESULT, -1));

        shadowOf(app).denyPermissions(perms);
        a = permissionScreen(perms);
        a.onRequestPermissionsResult(InkePermissionActivity.REQUEST_CODE, perms, denied);
        assertEquals(InkePermissionActivity.RESULT_DENIED, shadowOf(a).getResultIntent()
                .getIntExtra(InkePermissionActivity.EXTRA_PERMISSION_RESULT, -1));

        // With no permissions passed, the activity finishes at once with RESULT_CANCELED and no
        // result intent.
        a = permissionScreen(null);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent());
    }

    @Test
    public void aRefusedUploadIsKeptAndSentAgain() throws Exception {
        // The exit upload is refused; the line must then go back into Tracker's private
        // pendingData, read here through reflection.
        PluginServer.refuseUploads = true;
        InKeSdkPluginAPI.exit();
        waitFor(() -> PluginServer.REFUSED.stream().anyMatch(l -> l.contains("\"xl_sdk_use_duration\"")));
        // The refusal reaches the tracker through the main looper, and it puts the line back in its queue.
        Field pending = Tracker.class.getDeclaredField("pendingData");
        pending.setAccessible(true);
        List<?> queue = (List<?>) pending.get(Trackers.getTracker());
        waitFor(() -> queue.size() == 1);
        PluginServer.refuseUploads = false;
        InKeSdkPluginAPI.exit();
        // After uploads are accepted again, the next exit sends the queued line as well, giving
        // two tracks.
        waitFor(() -> tracks("sdk_use_duration").size() == 2);
    }

    @Test
    public void eventsOfOneUserAreNumberedInTurn() {
        // The user id supplier returns "user-7"; seq counts that user's events from 1, so 1 and
        // then 2.
        DefaultTrackDataFactory factory = new DefaultTrackDataFactory(Trackers.pathSupplier,
                () -> new StringBuilder("user-").append(7).toString(), Trackers.logIdSupplier, Trackers.chkSupplier);
        assertEquals("1", factory.create(new TrackSdkStart()).seq);
        assertEquals("2", factory.create(new TrackSdkStart()).seq);
    }

    @Test
    public void aRestartSoonAfterTheLastEventKeepsTheSessionId() throws Exception {
        Trackers.init();
        newProcess();
        String session = SessionManager.getSessionId();
        // A second check soon after the first event must reuse the stored session id rather than
        // make a new one.
        newProcess();
        SessionManager.refreshSession();
        assertEquals(session, SessionManager.getSessionId());
    }

    @Test
    public void aSessionIdAskedForBeforeAGeneratorIsSetIsMadeOnceOneIs() throws Exception {
        Trackers.init();
        Field field = SessionManager.class.getDeclaredField("sessionGenerator");
        field.setAccessible(true);
        // Saved so the finally block restores it and later tests keep a working generator.
        SessionManager.SessionGenerator trackers = (SessionManager.SessionGenerator) field.get(null);
        newProcess();
        // With no stored id and no generator, getSessionId throws IllegalStateException; once the
        // generator is back, it makes a 32-character id.
        PluginPrefs.remove("inke.sdk.track.session.manager.SESSION_ID");
        PluginPrefs.commitEditor();
        SessionManager.setSessionGenerator(null);
        try {
            SessionManager.getSessionId();
            fail("no generator");
        } catch (IllegalStateException expected) {
        } finally {
            SessionManager.setSessionGenerator(trackers);
        }
        assertEquals(32, SessionManager.getSessionId().length());
    }

    @Test
    public void anUncaughtExceptionIsReportedThenHandedToTheDefaultHandler() throws Exception {
        List<Throwable> handed = new CopyOnWriteArrayList<>();
        // Clearing the instance makes register install a fresh handler that chains to the
        // recording default handler set next.
        setStatic(CrashHandler.class, "instance", null);
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handed.add(e));
        InKeSdkHostAPI.register(game, host, CONFIG);
        // In the afternoon (15:00 here), the crash time keeps its 24-hour hour.
        TimeZone zone = TimeZone.getDefault();
        // Chooses an offset that puts local time at 15:xx: at 09:xx UTC it is +6, giving
        // "GMT+06:00"; at 20:xx UTC it is -5, giving "GMT-05:00".
        int toAfternoon = 15 - ZonedDateTime.now(ZoneOffset.UTC).getHour();
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", toAfternoon)));
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            // Joined before the zone is restored, so the crash time is formatted while the
            // afternoon zone is in effect.
            thread.join();
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("boom", handed.get(0).getMessage());
        waitFor(() -> tracks("sdk_crash").stream().anyMatch(l -> l.contains("boom")));
        // The regex accepts 15 or 16 because the hour may roll over between choosing the offset
        // and the crash; a 12-hour format would print 03 and fail.
        assertTrue(tracks("sdk_crash").get(0), tracks("sdk_crash").get(0)
                .matches(".*\"crash_time\":\"[-0-9]+ 1[56]:.*"));
    }

    /** The session check runs again, as in a new process. */
    private static void newProcess() throws Exception {
        // Reaches the private static refreshing flag by reflection and clears it, so the next
        // refreshSession call runs its check.
        Field field = SessionManager.class.getDeclaredField("refreshing");
        field.setAccessible(true);
        ((AtomicBoolean) field.get(null)).set(false);
    }

    /**
     * The permissions go in EXTRA_PERMISSION_ARGS, and setup() runs the activity up to resumed, by
     * which point the request has been made.
     */
    private Activity permissionScreen(String[] perms) {
        Intent intent = new Intent(app, InkePermissionActivity.class)
                .putExtra(InkePermissionActivity.EXTRA_PERMISSION_ARGS, perms);
        return Robolectric.buildActivity(InkePermissionActivity.class, intent).setup().get();
    }
}
