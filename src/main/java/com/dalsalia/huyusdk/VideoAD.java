/*
 * Loads rewarded video ads into AllADCache under their mid and plays them later from there. The
 * static loadingHashMap records when a load for each mid began, and isLoading compares that
 * against a cloud-configured wait window. loadThirdADInternal uses it to skip a repeat load for
 * networks configured to forbid multiple loads, and VideoADListenerProxy removes the entry once an
 * ad is cached, loaded or unavailable. showVideoAD then plays the cached ad for a mid.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.IADLoaderCallback;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoAD;
import com.dalsalia.huyusdk.base.video.IVideoADListener;
import com.dalsalia.huyusdk.base.video.IVideoADListenerWithAD;
import com.dalsalia.huyusdk.base.video.IVideoADLoader;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.utils.AndroidUtils;
import com.dalsalia.huyusdk.utils.CloudController;

import java.util.HashMap;
import java.util.Map;

public class VideoAD extends BaseADLoader{

    /**
     * Maps a mid to the millisecond time its current load started; being static, it is shared by
     * every VideoAD instance and by VideoADListenerProxy.
     */
    public static HashMap<String, Long> loadingHashMap = new HashMap<>();

    public static final int UNKNOWN = -1;

    public static final int FORBIDDEN_MULTI_LOAD = 1;

    public static final int ALLOW_MULTI_LOAD = 2;

    /**
     * Holds one of UNKNOWN, FORBIDDEN_MULTI_LOAD or ALLOW_MULTI_LOAD, starting at UNKNOWN until
     * setForbiddenMultiLoad changes it.
     */
    public static int sForbiddenMultiLoad = UNKNOWN;


    public static boolean hasVideoAD(String mid) {
        return AllADCache.getInstance().hasVideoAD(mid);
    }

    /**
     * With no start time the mid is not loading. Otherwise the cloud wait time is taken as
     * seconds, except that a value of 3 becomes 30000 ms; with a wait time of 10 and a load
     * started 4000 ms ago it returns true, and once 10000 ms have passed it returns false.
     */
    public static boolean isLoading(String mid) {
        Long startTime = loadingHashMap.get(mid);
        boolean loading = false;
        if (startTime != null) {
            long waitTime = 0;
            if (CloudController.getCloudController().getWaitTime(mid) != 3) {
                waitTime = CloudController.getCloudController().getWaitTime(mid) * 1000L;
            }else {
                waitTime = 30000L;
            }
            loading = System.currentTimeMillis() - startTime < waitTime;
        }
        return loading;
    }

    public static void setForbiddenMultiLoad(int forbiddenMultiLoad) {
        VideoAD.sForbiddenMultiLoad = forbiddenMultiLoad;
    }


    /**
     * 加载激励视频广告
     *
     * @param activity           当前activity
     * @param adParams           加载广告的param
     * @param videoADListener 默认监听者{@info DefaultVideoListener}
     */
    public void loadVideoAD(Activity activity, ADSlot adParams,
                            IVideoADListener videoADListener) {
        AndroidUtils.setApplicationContext(activity.getApplicationContext());
        loadAD(activity, null, adParams, new VideoADListenerProxy(videoADListener,adParams.getmId()));
    }

    /**
     * Video ads are displayed through showVideoAD, which reads the cache by mid; this override
     * does nothing.
     */
    @Override
    void showAd(String requestKey, ADSlot param, Activity activity, ViewGroup viewGroup, IADListener iadListener) {
    }

    @Override
    protected void loadThirdADInternal(final String nameCls, Activity activity,
                                       final ADSlot adSlot,
                                       final IADLoaderCallback adCallback,
                                       final IADListener iadListener)
            throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A load is skipped only when both hold: the network class forbids multiple loads, and a
        // load for this mid is still inside its wait window.
        boolean skip = CloudController.getCloudController().isForbiddenMultiLoad(nameCls) && isLoading(adSlot.getmId());
        if (skip) {
            LogUtil.e("已经在加载了---不重复加载");
        } else {
            // The start time is recorded before the loader is created, so a second call for the
            // same mid made during this load sees it as loading.
            loadingHashMap.put(adSlot.getmId(), System.currentTimeMillis());
            final long loadTime = System.currentTimeMillis();
            // Captures the current mExtras reference, so this load's callback uses the extras in
            // effect now even if the field is reassigned before the load finishes.
            final Map<String, Object> extras = mExtras;
            IADLoaderCallback loaderCallback = new IADLoaderCallback() {

                @Override
                public void loadFinish(IAD iad) {
                    // The inherited delay runnable is cancelled first, before the ad is cached and
                    // reported.
                    cancelDelayRunnable();
                    iad.setExtra(extras);
                    iad.setFetchTime(System.currentTimeMillis());
                    // Concatenation turns a missing "sk" extra into the text "null", and that text
                    // is what the expire-time lookup receives.
                    final String sk = extras.get("sk") + "";
                    long expTime = CloudController.getCloudController().getExpireTime(sk);
                    iad.setExpireTime(expTime);
                    // Caching under the slot's mid is what hasVideoAD and showVideoAD later look
                    // up, and the following onADCached lets the proxy clear this mid's loading
                    // entry.
                    AllADCache.getInstance().putVideoAD(adSlot.getmId(), (IVideoAD) iad);
                    ((IVideoADListenerWithAD) iadListener).onADCached();
                    // Uploads success as "1" with the load's elapsed time; a load that took 1200
                    // ms sends "1200".
                    StatController.uploadThirdADStat(extras, "1", "",
                        System.currentTimeMillis() - loadTime + "");
                }

                @Override
                public void loadFailed(String errorcode) {
                    // Failure is uploaded as "0" with the network's error code; this callback
                    // leaves loadingHashMap untouched, so the entry remains until a listener
                    // callback removes it or the wait window passes.
                    StatController.uploadThirdADStat(extras, "0", errorcode,
                            System.currentTimeMillis() - loadTime + "");
                }
            };
            ((IVideoADLoader) Class.forName(nameCls).newInstance()).
                    loadVideoAD(activity, adSlot, loaderCallback, (IVideoADListenerWithAD)iadListener);
            LogUtil.e("gdt 激励视频 loadThirdADInternal " + iadListener);
        }
    }

    /**
     * 展示激励视频广告
     */
    public void showVideoAD(String mid, Activity activity) {
        // If no ad is cached for the mid, or the cache returns null, nothing is shown and no
        // listener is called.
        if (AllADCache.getInstance().hasVideoAD(mid)) {
            IVideoAD videoAD = AllADCache.getInstance().getVideoAD(mid);
            if (videoAD != null) {
                videoAD.showVideoAD(activity);
            }
        }
    }
}
