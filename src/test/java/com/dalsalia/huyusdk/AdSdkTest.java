/*
 * Loads splash ads through SplashAD into a FrameLayout inside a Robolectric activity, then checks
 * three things: the listener events, the countdown and skip views, and what the local
 * AdPlatformServer recorded (config and cloud requests per mid, and posted stat records). Each
 * test builds an ADSlot for a mid and records callbacks in Events. It then runs the main looper
 * with await until an expected state appears, or uses idleFor to move the looper clock through
 * countdowns and waits. Server lists and stored slot configs persist across tests in the process.
 * Tests therefore compare request counts with baselines read at their start rather than with
 * absolute numbers.
 */
package com.dalsalia.huyusdk;

import static com.dalsalia.huyusdk.core.stat.IStat.CLICK_AD;
import static com.dalsalia.huyusdk.core.stat.IStat.REQUEST_AD_BEGIN;
import static com.dalsalia.huyusdk.core.stat.IStat.REQUEST_AD_CONFIG;
import static com.dalsalia.huyusdk.core.stat.IStat.REQUEST_AD_REAL;
import static com.dalsalia.huyusdk.core.stat.IStat.REQUEST_THIRD_AD;
import static com.dalsalia.huyusdk.core.stat.IStat.SHOW_AD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalsalia.huyusdk.activity.TransparentWebViewActivity;
import com.dalsalia.huyusdk.activity.WebViewActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.sharedpreference.AdConfigPreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.AdPlatformServer;

/**
 * The ad SDK's splash path with own (ZhiKe) ads against the stand-in ad platform. Cloud control
 * lives in process-wide state: the first load in the process meets it unloaded, so test a runs
 * first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdSdkTest {
    /**
     * Rebuilt before every test by setUp; container is the activity's content view, so the splash
     * view is added as its child 0.
     */
    private Activity activity;
    private FrameLayout container;

    /**
     * Records every SplashADListener callback as a string in call order, so tests can compare
     * whole sequences, duplicates included.
     */
    static class Events implements SplashADListener {
        /**
         * A synchronized list, so appends from callbacks and reads from await do not race if they
         * happen on different threads.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        @Override public void onADDismissed() { list.add("dismissed"); }
        /**
         * The error message is kept after "noAD " so tests can tell the causes apart: disabled
         * slot, failed config, limit or timeout.
         */
        @Override public void onNoAD(ADError e) { list.add("noAD " + e.getMessage()); }
        @Override public void onADPresent() { list.add("present"); }
        @Override public void onADClicked() { list.add("clicked"); }
        /**
         * Keeps the remaining milliseconds, e.g. "tick 5000" and then "tick 4000" one second
         * later.
         */
        @Override public void onADTick(long ms) { list.add("tick " + ms); }
    }

    @Before
    public void setUp() throws Exception {
        // Called before every test; nothing here clears the server's request or stat lists, so
        // they keep growing over the whole class.
        AdPlatformServer.start();
        // setup() takes the activity through create, start and resume, so the content view set
        // next is attached to a resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private Events load(String mid) {
        return load(new SplashAD(), mid);
    }

    /**
     * Takes the loader as a parameter so test a can reuse one SplashAD across loads;
     * setShowTick(true) turns on the tick callbacks that the expected event lists contain.
     */
    private Events load(SplashAD loader, String mid) {
        Events events = new Events();
        ADSlot slot = new ADSlot.Builder().setMid(mid).setAppId("app").setShowTick(true).build();
        // A refusal can be reported before this returns: test b reads the disabled-slot noAD right
        // after load, without waiting.
        loader.loadSplashAD(activity, container, slot, events);
        return events;
    }

    /**
     * Returns once "present" is recorded; if the ad never shows, await's timeout fails the test.
     */
    private Events loadShown(String mid) {
        Events events = load(mid);
        await(() -> events.list.contains("present"));
        return events;
    }

    /** Runs the main looper (without moving its clock) until done holds. */
    static void await(BooleanSupplier done) {
        // Deadline in wall-clock time; idle() runs only tasks already due on the main looper, and
        // the 10 ms sleep gives background threads time to post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each pass, so a condition that never holds fails the test instead of
            // hanging it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Counts the config requests the server logged for this mid; callers take a baseline first
     * because the list spans all tests.
     */
    private static int requests(String mid) {
        return Collections.frequency(AdPlatformServer.CONFIG_REQUESTS, mid);
    }

    /**
     * Scans every posted record for one with the given type and mid; a null field skips the third
     * check. Values are compared as strings, e.g. field "adid" with value "102".
     */
    private static boolean hasStat(int type, String mid, String field, String value) {
        for (JsonObject r : AdPlatformServer.STATS) {
            if (r.get("type").getAsInt() == type && r.get("mid").getAsString().equals(mid)
                    && (field == null || r.get(field).getAsString().equals(value))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void a_firstLoadPrimesCloudAndSlotConfig_laterLoadShowsOwnAdWithCountdownAndSkip() {
        int configRequests = requests("1001");
        SplashAD loader = new SplashAD();
        Events events = load(loader, "1001");
        // Taken only when cloud control is not yet loaded in this process; if another load already
        // primed it, the first load shows the ad and this branch is skipped.
        if (events.list.contains("noAD 广告位被禁")) {
            // The process's first load meets no cloud control: no ad, and the reply switches the
            // slot on and prefetches its config, from which the next load shows at once.
            await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("1001")));
            // The first cloud request the server saw must carry "0".
            assertEquals("0", AdPlatformServer.CLOUD_REQUESTS.get(0));
            events = load(loader, "1001");
        }
        int cloudRequests = AdPlatformServer.CLOUD_REQUESTS.size();
        // A final copy for the lambda, because events may be reassigned in the branch.
        Events shown = events;
        await(() -> shown.list.contains("present"));
        // One more idle so the first tick, posted after present, is delivered before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("present", "tick 5000"), shown.list);
        View splash = container.getChildAt(0);
        TextView tick = splash.findViewById(R.id.hys_tv_tick);
        View skip = splash.findViewById(R.id.hys_jump_layout);
        assertEquals(View.VISIBLE, skip.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.hys_iv_close).getVisibility());
        assertEquals("5s", tick.getText().toString());
        // Moves the looper clock one second: the label drops from 5s to 4s and "tick 4000" is
        // added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4s", tick.getText().toString());
        skip.performClick();
        // Ten seconds would outlast the countdown, yet the list must end at "dismissed"; skipping
        // stops further ticks and any second dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Arrays.asList("present", "tick 5000", "tick 4000", "dismissed"), shown.list);
        // Cloud control is still fresh: not asked again.
        assertEquals(cloudRequests, AdPlatformServer.CLOUD_REQUESTS.size());
        // Exactly one more config request for 1001 in this test, whichever path ran.
        assertEquals(configRequests + 1, requests("1001"));

        // The same loader's next ad (shown when the 3 s wait ends) counts down from 5 s again.
        Events again = load(loader, "1001");
        // The clock moves only once the ad is in AllADCache, so the 3 s wait ends with an ad to
        // show and the countdown starts again at 5000 rather than continuing from the dismissed
        // one.
        await(() -> AllADCache.getInstance().getAD("zhike|||101") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("present", "tick 5000"), again.list);
    }

    @Test
    public void b_disabledSlotMissingConfigOrNoLoadedAdReportNoAd() {
        assertEquals(Arrays.asList("noAD 广告位被禁"), load("1002").list);
        // Waited for, since this noAD comes after the config request fails rather than during
        // load.
        Events unconfigured = load("1011");
        await(() -> !unconfigured.list.isEmpty());
        assertEquals(Arrays.asList("noAD request adconfig failed"), unconfigured.list);
        // 1010 names an own ad the platform does not send: nothing loads, the 1 s wait ends.
        Events missing = load("1010");
        // The clock is moved only after 1010's config is stored, so the 1 s wait runs with the
        // config already known.
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig("1010")));
        assertTrue(missing.list.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("noAD 等待超时，没有广告"), missing.list);
        // 1012's config holds no source group: the same, without a crash.
        Events empty = load("1012");
        // Here the stored config is an empty JSON array.
        await(() -> "[]".equals(AdConfigPreferenceHelper.getAdConfig("1012")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("noAD 等待超时，没有广告"), empty.list);
    }

    @Test
    public void c_showAndClickLimitsAndShowIntervalBlock() {
        // Each mid's config sets one limit: the first load shows, and the second is refused at
        // once with that limit's message.
        loadShown("1003");
        assertEquals(Arrays.asList("noAD 超过展示次数"), load("1003").list);
        loadShown("1005");
        assertEquals(Arrays.asList("noAD 广告展示过频"), load("1005").list);
        loadShown("1004");
        // A click on the container counts as an ad click, which test e also relies on, so 1004's
        // click count is reached.
        container.performClick();
        assertEquals(Arrays.asList("noAD 超过点击次数"), load("1004").list);
    }

    @Test
    public void d_expiredSlotConfigIsFetchedAgainUnlessRequestIntervalOrLimitBlocks() throws Exception {
        // Baselines taken before any load, because earlier tests may already have fetched these
        // mids.
        int expiry = requests("1006");
        int interval = requests("1008");
        int limit = requests("1007");
        for (String mid : new String[]{"1006", "1007", "1008"}) {
            loadShown(mid);
        }
        // A real sleep rather than idleFor, so the config expiry of about a second is judged by
        // the system clock, not the looper's.
        Thread.sleep(1100);
        for (String mid : new String[]{"1007", "1008", "1006"}) {
            // The stored config still serves the ad while it is refreshed.
            assertTrue(load(mid).list.contains("present"));
        }
        // 1006 gets two requests: its first fetch and a refetch after expiry.
        await(() -> requests("1006") == expiry + 2);
        // Gives late requests for 1008 and 1007 time to arrive before asserting that each made
        // only its first fetch.
        Thread.sleep(300);
        assertEquals(interval + 1, requests("1008"));
        assertEquals(limit + 1, requests("1007"));
    }

    @Test
    public void e_clickOpensWebPageOrDownloadScreenByOpenType() {
        // Each case holds a mid, the activity class its ad's click must start, and the URL passed
        // in the intent.
        Object[][] cases = {
                {"1001", WebViewActivity.class, "https://a.ads.adplatform.example/hys/zhike_101.html"},
                {"1009", TransparentWebViewActivity.class, "https://a.ads.adplatform.example/hys/zhike_102.html"}};
        for (Object[] c : cases) {
            Events events = loadShown((String) c[0]);
            container.performClick();
            assertEquals("clicked", events.list.get(events.list.size() - 1));
            // The intent the click started; for both activity classes the URL is read under
            // WebViewActivity.URL.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) c[1]).getName(), intent.getComponent().getClassName());
            assertEquals(c[2], intent.getStringExtra(WebViewActivity.URL));
        }
    }

    @Test
    public void f_eachStepIsPostedToStats_aRefusedRecordIsSentAgain() {
        // REFUSED is cleared so only this test's refusals count, and refuse is set before loading
        // so it applies to this test's posts.
        AdPlatformServer.REFUSED.clear();
        AdPlatformServer.refuse = 1;
        loadShown("1009");
        container.performClick();
        // Waits for a record of every step: show with adid 102, click with agent_id 9, the config
        // request, the third-party ad request, and the begin and real requests.
        await(() -> hasStat(SHOW_AD, "1009", "adid", "102") && hasStat(CLICK_AD, "1009", "agent_id", "9")
                && hasStat(REQUEST_AD_CONFIG, "1009", "error_code", "1")
                && hasStat(REQUEST_THIRD_AD, "1009", "ad_result", "1")
                && hasStat(REQUEST_AD_BEGIN, "1009", null, null) && hasStat(REQUEST_AD_REAL, "1009", null, null));
        await(() -> !AdPlatformServer.REFUSED.isEmpty());
        // Each refused record must later appear among the accepted STATS, meaning it was posted
        // again.
        await(() -> AdPlatformServer.STATS.containsAll(AdPlatformServer.REFUSED));
        assertFalse(AdPlatformServer.REFUSED.isEmpty());
    }
}
