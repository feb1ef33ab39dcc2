/*
 * Decides, once a slot's wait ends, whether to show a cached ad or report a timeout. It reads
 * AllADCache's per-slot priority queue and its map of ads keyed by request key. The given
 * BaseADLoader does the actual showing or no-ad reporting, so this runnable only decides which ad,
 * if any.
 */
package com.dalsalia.huyusdk;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.IADListener;
import com.dalsalia.huyusdk.base.util.ADError;

import java.util.Arrays;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Runs when the slot's wait time ends: shows the highest-level ad already loaded for the slot,
 * or reports no ad. A cached video waits for the caller's showVideoAD.
 */
class ShowADRunnable implements Runnable {

    private final ADSlot adSlot;
    private final Activity activity;
    private final ViewGroup container;
    private final IADListener adListener;
    private final BaseADLoader adLoader;

    ShowADRunnable(ADSlot adSlot, Activity activity, ViewGroup container, IADListener adListener, BaseADLoader adLoader) {
        this.adSlot = adSlot;
        this.activity = activity;
        this.container = container;
        this.adListener = adListener;
        this.adLoader = adLoader;
    }

    @Override
    public void run() {
        // The slot's mid is the key for both the video check and the priority queue.
        String mid = adSlot.getmId();
        AllADCache cache = AllADCache.getInstance();
        if (cache.hasVideoAD(mid)) {
            // No callback of any kind runs on this path: neither showAd nor onNoAD is called.
            return;
        }
        // This is null when nothing has been queued for the mid, and that case falls through to
        // the timeout report.
        PriorityBlockingQueue<AllADCache.Priority> priorities = cache.getPriority(mid);
        if (priorities != null) {
            // The queue's iterator is unordered, so sort a copy: highest level first.
            AllADCache.Priority[] sorted = priorities.toArray(new AllADCache.Priority[0]);
            // Arrays.sort uses the natural ordering of Priority, so Priority must stay Comparable.
            Arrays.sort(sorted);
            for (AllADCache.Priority priority : sorted) {
                IAD ad = cache.getAD(priority.requestKey);
                // Missing or expired entries are skipped and the next one is tried. For example,
                // if level 3 has expired and level 2 is still fresh, the level 2 ad is shown.
                if (ad != null && !ad.isExpired()) {
                    adLoader.showAd(priority.requestKey, adSlot, activity, container, adListener);
                    // Returning at the first ad shown means the listener gets exactly one ad.
                    return;
                }
            }
        }
        // Reached when there is no queue, or when every queued entry is missing or expired.
        adLoader.onNoAD(adListener, new ADError("等待超时，没有广告"));
    }
}
