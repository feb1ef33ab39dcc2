/*
 * Runs the ad SDK's splash, banner, interstitial and rewarded-video loaders end to end against
 * AdPlatformServer, one slot id per scenario. Before each load, prime fetches cloud control and
 * the slot config into preferences, so the loader starts from a stored config. Events records
 * listener callbacks in order. Tests then assert exact event sequences, container contents,
 * dialogs, entries in the shared AllADCache and the stat records the server collected. Time moves
 * only by idling the paused main looper, either until a condition holds (await) or for a fixed
 * span (idleFor).
 */
package com.dalsalia.huyusdk;

import static com.dalsalia.huyusdk.AdSdkTest.await;
import static com.dalsalia.huyusdk.core.stat.IStat.REQUEST_THIRD_AD;
import static com.dalsalia.huyusdk.core.stat.IStat.SHOW_AD;
import static com.dalsalia.huyusdk.utils.ThirdADSdk.BYTEDANCE_REAL_SPLASH_SID;
import static com.dalsalia.huyusdk.utils.ThirdADSdk.BYTEDANCE_VIDEO_SID;
import static com.dalsalia.huyusdk.utils.ThirdADSdk.TENCENT_SPLASH_SID;
import static com.dalsalia.huyusdk.utils.ThirdADSdk.TENCENT_VIDEO_SID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsalia.huyusdk.activity.PortraitSplashActivity;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.banner.BannerListener;
import com.dalsalia.huyusdk.base.interstitial.InterstitialListener;
import com.dalsalia.huyusdk.base.splash.SplashADListener;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.sharedpreference.AdConfigPreferenceHelper;
import com.dalsalia.huyusdk.utils.CloudController;
import com.google.gson.JsonObject;
import com.qq.e.ads.banner.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.AdPlatformServer;

/**
 * The ad SDK's jobs through the ByteDance and Tencent adapters and their stand-in SDKs, with slot
 * configs 2001-2014 from the stand-in ad platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdNetworksTest {
    /**
     * A fresh activity per test; the container is set as its content view, so ad views attach to a
     * live window.
     */
    private Activity activity;
    private FrameLayout container;

    /**
     * One listener for every ad type. Each callback appends a short word to the list, and onNoAD
     * adds the error message. The list is synchronized because await lambdas read it while
     * callbacks add to it. onADTick records nothing, so countdown timing never enters the asserted
     * sequences.
     */
    static class Events implements SplashADListener, BannerListener, InterstitialListener, IVideoADListener {
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        @Override public void onADDismissed() { list.add("dismissed"); }
        @Override public void onNoAD(ADError e) { list.add("noAD " + e.getMessage()); }
        @Override public void onADPresent() { list.add("present"); }
        @Override public void onADClicked() { list.add("clicked"); }
        @Override public void onADTick(long ms) { }
        @Override public void onADCached() { list.add("cached"); }
        @Override public void onADLoaded(IVideoAD ad) { list.add("loaded"); }
        @Override public void onAdShow() { list.add("show"); }
        @Override public void onAdVideoBarClick() { list.add("barClick"); }
        @Override public void onAdClose() { list.add("close"); }
        @Override public void onVideoComplete() { list.add("complete"); }
        @Override public void onRewardVerify(boolean ok, int amount, String name) { list.add("reward " + ok); }
    }

    @Before
    public void setUp() throws Exception {
        AdPlatformServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Only the mid differs between tests; the app id is always "app".
     */
    private static ADSlot slot(String mid) {
        return new ADSlot.Builder().setMid(mid).setAppId("app").build();
    }

    /** Fetches the cloud control and the slot's config, as the SDK's first load does. */
    private void prime(String mid) {
        SplashAD loader = new SplashAD();
        loader.init(slot(mid), activity);
        // Cloud control arrives asynchronously, so await polls until the mid is switched on before
        // the slot config is considered.
        loader.loadCloudConfig(activity, slot(mid));
        await(() -> CloudController.getCloudController().midOn(mid));
        // "{}" is what getAdConfig returns for a mid with nothing stored. A slot already primed by
        // an earlier test skips the second fetch.
        if ("{}".equals(AdConfigPreferenceHelper.getAdConfig(mid))) {
            loader.loadADConfig(activity, null, slot(mid), null);
        }
        await(() -> !"{}".equals(AdConfigPreferenceHelper.getAdConfig(mid)));
    }

    /**
     * Primes first so loadSplashAD finds the config stored; the listener is returned so the caller
     * can await its events.
     */
    private Events splash(String mid) {
        prime(mid);
        Events events = new Events();
        new SplashAD().loadSplashAD(activity, container, slot(mid), events);
        return events;
    }

    private static void idleFor(int seconds) {
        // Advances the looper clock by the given seconds and runs every delayed task due in that
        // span. This is how the 5 s display times and the 31-minute expiry pass without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The stand-in creatives' controls (close, skip) are text views. */
    static View withText(View root, String text) {
        // Depth-first search that returns the first TextView whose text matches exactly. It
        // returns null when none does, so a missing control makes the caller's performClick throw
        // a NullPointerException.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashFromByteDanceSourceEndsAtTimeOver_fromTencentSourceDrawsImageAndReportsClick() {
        Events byteDance = splash("2001");
        await(() -> byteDance.list.contains("present"));
        // The 2001 creative is shown without the SDK's hys_iv_splash image view.
        assertNull(container.findViewById(R.id.hys_iv_splash));
        // Six seconds passes the 5 s display time, so dismissed follows present with no other
        // events in between.
        idleFor(6);
        assertEquals(Arrays.asList("present", "dismissed"), byteDance.list);

        Events tencent = splash("2002");
        await(() -> tencent.list.contains("present"));
        // The second splash leaves exactly one child in the container.
        assertEquals(1, container.getChildCount());
        ImageView image = container.findViewById(R.id.hys_iv_splash);
        // The creative image loads asynchronously; the click below is only made once it is drawn.
        await(() -> image.getDrawable() != null);
        container.performClick();
        // The click is reported synchronously: the list is checked right after performClick,
        // without waiting.
        assertEquals(Arrays.asList("present", "clicked"), tencent.list);
    }

    @Test
    public void higherLevelShownAndLowerCached_failedTopSourceFallsBackToCachedNext() {
        // 2003: ByteDance level 5 answers first and is kept; Tencent level 10 is shown.
        Events top = splash("2003");
        await(() -> top.list.contains("present"));
        assertNotNull(container.findViewById(R.id.hys_iv_splash));
        // Cache keys take the form app|||code id: the lower-level answer stays cached under
        // "tt_app|||tt_low", while the shown level-10 ad is no longer in the cache.
        assertNotNull(AllADCache.getInstance().getAD("tt_app|||tt_low"));
        assertNull(AllADCache.getInstance().getAD("gdt_app|||gdt_high"));

        // 2004: Tencent level 5 is cached first; ByteDance level 10 has no ad, so 5 is shown.
        container.removeAllViews();
        Events fallback = splash("2004");
        await(() -> fallback.list.contains("present"));
        assertNotNull(container.findViewById(R.id.hys_iv_splash));
        // The cached level-5 ad is taken out when it is shown, and the failed level-10 source adds
        // no noAD event to the list.
        assertNull(AllADCache.getInstance().getAD("gdt_app|||gdt_next"));
        assertEquals(Arrays.asList("present"), fallback.list);
        // A key equal to the parsed one (another string) removes its priority.
        AllADCache.getInstance().remove("2004", 5, "gdt_app|||gdt_next");
        // With its only priority removed, slot 2004 has no best cached object left.
        assertNull(AllADCache.getInstance().getMaxPriorityObj("2004"));

        // Each source's stats name its own sid and key.
        await(() -> stat(REQUEST_THIRD_AD, "2003", BYTEDANCE_REAL_SPLASH_SID, "tt_app|||tt_low")
                && stat(REQUEST_THIRD_AD, "2003", TENCENT_SPLASH_SID, "gdt_app|||gdt_high")
                && stat(SHOW_AD, "2004", TENCENT_SPLASH_SID, "gdt_app|||gdt_next"));
        // The failed level-10 source's key has a space in place of its code id ("tt_app||| "), and
        // no SHOW_AD record may exist for it.
        assertFalse(stat(SHOW_AD, "2004", BYTEDANCE_REAL_SPLASH_SID, "tt_app||| "));
    }

    /**
     * Linear scan of every stat the server received. All four fields must match, so a record with
     * the right sid under another mid does not count.
     */
    private static boolean stat(int type, String mid, int sid, String key) {
        for (JsonObject r : AdPlatformServer.STATS) {
            if (r.get("type").getAsInt() == type && r.get("mid").getAsString().equals(mid)
                    && r.get("sid").getAsInt() == sid && r.get("key").getAsString().equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void portraitSlotOpensSplashActivity_presentAndDismissReachListener() {
        Events events = splash("2005");
        // A portrait slot starts PortraitSplashActivity instead of drawing into the container.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortraitSplashActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the start, so the test builds the activity from that intent
        // itself.
        PortraitSplashActivity portrait = Robolectric.buildActivity(PortraitSplashActivity.class, intent).setup().get();
        await(() -> events.list.contains("present"));
        TextView skip = portrait.findViewById(R.id.hys_skip_view);
        assertEquals(View.VISIBLE, skip.getVisibility());
        ViewGroup ad = portrait.findViewById(R.id.hys_container_splash);
        assertEquals(1, ad.getChildCount());
        // Dismissed when its 5 s end (counted from the first frame on screen).
        idleFor(6);
        assertEquals(Arrays.asList("present", "dismissed"), events.list);
        // Dismissal also finishes the portrait activity.
        assertTrue(portrait.isFinishing());

        // A key without its code id, loaded without a listener: no screen opens, no crash.
        prime("2013");
        // The only check is that no activity start is queued for this load.
        new SplashAD().loadAD(activity, container, slot("2013"), null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rewardedVideoCachedShownOnceWithRewardAndClose_expiredVideoIsGone() {
        prime("2006");
        Events events = new Events();
        VideoAD video = new VideoAD();
        video.loadVideoAD(activity, slot("2006"), events);
        // The video must be cached before showVideoAD is called.
        await(() -> events.list.contains("cached"));
        // Shown at once, inside the 3 s wait time: the wait ends without a late onNoAD.
        video.showVideoAD("2006", activity);
        await(() -> events.list.contains("show"));
        // Showing consumes the cached ad: hasVideoAD is already false while the video is playing.
        assertFalse(VideoAD.hasVideoAD("2006"));
        // Five seconds let the video complete and the reward verify before × closes the dialog.
        idleFor(5);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "×").performClick();
        // A second show with nothing cached must add no event; the exact list below proves it.
        video.showVideoAD("2006", activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("cached", "show", "complete", "reward true", "close"), events.list);

        prime("2007");
        Events tencent = new Events();
        new VideoAD().loadVideoAD(activity, slot("2007"), tencent);
        await(() -> tencent.list.contains("cached"));
        assertTrue(VideoAD.hasVideoAD("2007"));
        // Idling 31 × 60 = 1860 s lets the cached video from slot 2007 expire; it was present just
        // before.
        idleFor(31 * 60);
        assertFalse(VideoAD.hasVideoAD("2007"));
    }

    @Test
    public void bannerShownInItsContainer_clickAndCloseReported() {
        prime("2008");
        Events events = new Events();
        new BannerAD().loadBannerAD(activity, container, slot("2008"), events);
        await(() -> events.list.contains("present"));
        assertEquals(1, container.getChildCount());
        BannerView banner = (BannerView) container.getChildAt(0);
        // The BannerView's first child is the creative. Clicking it reports clicked, and × removes
        // the banner from the container and reports dismissed.
        banner.getChildAt(0).performClick();
        withText(banner, "×").performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("present", "clicked", "dismissed"), events.list);
    }

    @Test
    public void interstitialShownOverActivity_closeReported() {
        prime("2009");
        Events events = new Events();
        new InterstitialAD().loadInterstitialAD(activity, slot("2009"), events);
        await(() -> events.list.contains("present"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "×").performClick();
        // The close is reported asynchronously, so the test waits for dismissed before checking
        // that the dialog is hidden.
        await(() -> events.list.contains("dismissed"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("present", "dismissed"), events.list);
    }

    @Test
    public void noAdFromNetworkReachesOnNoAD() {
        // A splash source without an ad: nothing to show when the 1 s wait ends.
        Events splash = splash("2010");
        // Waits until the failed source leaves nothing cached for slot 2010. One more second then
        // ends the splash wait, and the SDK's timeout message is the only event recorded.
        await(() -> AllADCache.getInstance().getMaxPriorityObj("2010") == null);
        idleFor(1);
        assertEquals(Arrays.asList("noAD 等待超时，没有广告"), splash.list);
        // A video source passes the network's error on.
        prime("2011");
        Events video = new Events();
        new VideoAD().loadVideoAD(activity, slot("2011"), video);
        // A video failure passes the network's own error message through, as exactly one noAD
        // event.
        await(() -> !video.list.isEmpty());
        assertEquals(Arrays.asList("noAD no ad"), video.list);
        // A Tencent one too; both failures reach the loader, which posts them to stats.
        prime("2014");
        Events tencent = new Events();
        new VideoAD().loadVideoAD(activity, slot("2014"), tencent);
        // Both failure stats carry a key with a space in place of the code id, one per network
        // sid.
        await(() -> stat(REQUEST_THIRD_AD, "2011", BYTEDANCE_VIDEO_SID, "tt_app||| ")
                && stat(REQUEST_THIRD_AD, "2014", TENCENT_VIDEO_SID, "gdt_app||| "));
        // Checked only after the stats arrive, by which time the Tencent-side failure has also
        // reached its listener.
        assertEquals(Arrays.asList("noAD no ad"), tencent.list);
    }
}
