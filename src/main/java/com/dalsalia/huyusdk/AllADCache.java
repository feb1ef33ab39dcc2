/*
 * 单例广告缓存，keeps loaded ads in one shared instance so that loaders can store an ad once it is
 * fetched and pick it up later when it is shown. Rewarded videos wait in a first-in first-out
 * queue for each slot id. Every other kind of ad is stored under its request key. A separate
 * priority queue for each slot orders pending requests by level. A video taken by getVideoAD is
 * also kept in mGCVideo until clearGCVideos runs, and hasVideoAD drops expired videos before it
 * reports.
 */
package com.dalsalia.huyusdk;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.base.video.IVideoAD;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * @method 广告缓存管理，单例
 */
class AllADCache {
    // 已取出的激励视频，保留到 clearGCVideos 被调用
    private List<IVideoAD> mGCVideo = new ArrayList<>();
    /**
     * Holds one non-video ad per source key; a second put for the same key replaces the first.
     */
    private Map<String, ? super IAD> mCache = Collections.synchronizedMap(new HashMap<String, IAD>());
    /**
     * Maps each slot id to its video queue; makeSure creates a queue on first use, so the get that
     * follows in each video method never returns null.
     */
    private Map<String, LinkedBlockingQueue<IVideoAD>> mVideoMap = Collections.synchronizedMap(new HashMap<String, LinkedBlockingQueue<IVideoAD>>());
    /**
     * Maps each slot id to a queue supplied whole by putPriority, so a second put for the same id
     * replaces the earlier queue.
     */
    private Map<String, PriorityBlockingQueue<Priority>> mPriorityMap = Collections
            .synchronizedMap(new HashMap<String, PriorityBlockingQueue<Priority>>());

    private AllADCache() {
    }

    /**
     * The nested holder class creates the instance on the first call to getInstance, and class
     * initialization guarantees only one is built.
     */
    private static class InstanceHolder {
        static AllADCache instance = new AllADCache();
    }

    public static AllADCache getInstance() {
        return InstanceHolder.instance;
    }

    // 激励视频逻辑
    /***
     * @method 根据广告位判断是否存在
     */
    void makeSure(String mid) {
        if (mVideoMap.get(mid) == null) {
            mVideoMap.put(mid, new LinkedBlockingQueue<IVideoAD>());
        }
    }

    /***
     * @method 清空GC激励视频
     */
    void clearGCVideos() {
        mGCVideo.clear();
    }

    /***
     * @method 激励视频广告入库
     */
    void putVideoAD(String mid, IVideoAD iad) {
        makeSure(mid);
        LinkedBlockingQueue<IVideoAD> videos = mVideoMap.get(mid);

        if (LogUtil.isLogOn()) {
            LogUtil.e("激励视频 putVideoAD " + iad + videos.size());
        }
        videos.offer(iad);
        if (LogUtil.isLogOn()) {
            LogUtil.e("激励视频 putVideoAD _" + videos.size());
        }
    }

    /***
     * @method 激励视频广告获取
     */
    IVideoAD getVideoAD(String mid) {
        makeSure(mid);
        LinkedBlockingQueue<IVideoAD> videos = mVideoMap.get(mid);
        if (LogUtil.isLogOn()) {
            LogUtil.e("激励视频 getVideoAD " + videos.size());
        }
        // poll takes the oldest video, or returns null when the queue is empty.
        IVideoAD iad = videos.poll();
        // The taken video stays referenced here even after it leaves the queue.
        mGCVideo.add(iad);
        if (LogUtil.isLogOn()) {
            LogUtil.e("激励视频 getVideoAD  " + iad + "_" + videos.size());
        }
        return iad;
    }

    /***
     * @method 判断是否有激励视频广告
     */
    boolean hasVideoAD(String mid) {
        makeSure(mid);
        LinkedBlockingQueue<IVideoAD> videos = mVideoMap.get(mid);
        // The iterator's remove is used so that expired entries can be dropped while the queue is
        // being walked.
        Iterator<IVideoAD> adIterator = videos.iterator();
        // 去除过期广告
        while (adIterator.hasNext()) {
            IVideoAD iad = adIterator.next();
            if (iad.isExpired()) {
                adIterator.remove();
            }
        }
        // The count is taken after pruning, so a queue that holds only expired videos reports
        // false.
        return videos.size() > 0;
    }

    // 其他广告
    void putAD(String requestKey, IAD iad) {
        mCache.put(requestKey, iad);
    }

    <T extends IAD> T getAD(String requestKey) {
        // The cast is unchecked; a caller asking for the wrong subtype gets a ClassCastException
        // at its own assignment, not here.
        return (T) mCache.get(requestKey);
    }

    /***
     * @method 移除广告对象
     */
    <T extends IAD> T removeAD(String requestKey) {
        return (T) mCache.remove(requestKey);
    }

    // 优先级队列
    void putPriority(String mid, PriorityBlockingQueue<Priority> pbq) {
        mPriorityMap.put(mid, pbq);
    }

    /***
     * @method 获取当前广告位最大优先级，方便判断是否比请求高
     */
    int getMaxPriority(String mid) {
        PriorityBlockingQueue<Priority> pbq = mPriorityMap.get(mid);
        if (pbq == null) {
            // A slot with no queue, or with an empty one, reports the highest possible value, so
            // no stored request can rank above it.
            return Integer.MAX_VALUE;
        }
        Priority peek = pbq.peek();
        // 如果当前没有广告时，优先级最高
        return peek == null ? Integer.MAX_VALUE : peek.level;
    }

    /***
     * @method 获取当前广告位最大优先级广告
     */
    Priority getMaxPriorityObj(String mid) {
        PriorityBlockingQueue<Priority> pbq = mPriorityMap.get(mid);
        if (pbq == null) {
            return null;
        }
        return pbq.peek();
    }

    PriorityBlockingQueue<Priority> getPriority(String mid) {
        return mPriorityMap.get(mid);
    }

    /***
     * @method 删除指定优先级广告
     */
    void remove(String mid, int level, String requestKey) {
        PriorityBlockingQueue<Priority> psa = getPriority(mid);

        if (psa != null) {
            // PriorityBlockingQueue.remove matches by equals, so this removes an entry with the
            // same level and requestKey, not necessarily the same object.
            psa.remove(new Priority(level, requestKey));
        }
    }

    /**
     * Pairs a request key with its level; ordering uses only the level, while equality also
     * compares the key.
     */
    public static class Priority implements Comparable<Priority> {
        int level;
        String requestKey;

        public Priority(int level, String requestKey) {
            this.level = level;
            this.requestKey = requestKey;
        }

        @Override
        public int compareTo(@NonNull Priority another) {
            // Negating the comparison reverses the natural order, so the head of the queue is the
            // highest level: with levels 1 and 5 queued, peek returns 5.
            return Integer.valueOf(level).compareTo(another.level) * -1;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Priority) {
                Priority p = (Priority) obj;
                // TextUtils.equals treats two null keys as equal.
                return level == p.level && TextUtils.equals(requestKey, p.requestKey);
            }
            return false;
        }
    }
}
