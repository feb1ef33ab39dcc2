/*
 * Parameters of one ad slot. The fields can be set only through Builder, and getBuilder copies an
 * existing slot into a new builder so a variant can be made without touching the original. Because
 * build returns a copy, a builder can still be changed and reused after build without affecting
 * slots it has already built.
 */
package com.dalsalia.huyusdk.base;

/**
 * 广告位参数，由Builder创建
 */
public class ADSlot {

    private String mId;
    private String appId;
    private String appKey;
    private String userID;
    private String codeId;
    private boolean showTick;
    private boolean onlineVideo;
    /**
     * Defaults to 1 when setAdCount is never called; strings default to null and booleans to
     * false.
     */
    private int adCount = 1;

    /**
     * Private, so slots come only from Builder or getBuilder.
     */
    private ADSlot() {
    }

    public String getmId() {
        return mId;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getUserID() {
        return userID;
    }

    public String getCodeId() {
        return codeId;
    }

    public boolean showTick() {
        return showTick;
    }

    public boolean isOnlineVideo() {
        return onlineVideo;
    }

    public int getAdCount() {
        return adCount;
    }

    /**
     * A builder holding a copy of this slot's values.
     */
    public Builder getBuilder() {
        // The copy is made field by field. A field added to ADSlot also needs a line here, or
        // copies and built slots lose its value.
        Builder builder = new Builder();
        builder.slot.mId = mId;
        builder.slot.appId = appId;
        builder.slot.appKey = appKey;
        builder.slot.userID = userID;
        builder.slot.codeId = codeId;
        builder.slot.showTick = showTick;
        builder.slot.onlineVideo = onlineVideo;
        builder.slot.adCount = adCount;
        return builder;
    }

    public static class Builder {
        /**
         * The builder's working slot; build hands out a copy of it, never this object itself.
         */
        private final ADSlot slot = new ADSlot();

        public Builder setMid(String mid) {
            slot.mId = mid;
            return this;
        }

        public Builder setAppId(String appId) {
            slot.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            slot.appKey = appKey;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** 开屏广告显示倒计时和跳过，否则显示关闭按钮 */
        public Builder setShowTick(boolean showTick) {
            slot.showTick = showTick;
            return this;
        }

        /** 在线播放的激励视频，不进缓存 */
        public Builder setOnlineVideo(boolean onlineVideo) {
            slot.onlineVideo = onlineVideo;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public ADSlot build() {
            // Copies through getBuilder, so later setter calls do not reach slots already built.
            // For example, build, then setAdCount(3), then build again gives two slots with ad
            // counts 1 and 3.
            return slot.getBuilder().slot;
        }
    }
}
