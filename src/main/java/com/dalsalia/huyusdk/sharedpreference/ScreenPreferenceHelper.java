/*
 * Stores and reads one int per ad slot id in the preferences file "xl_ad_screen", with the slot id
 * as the key.
 */
package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;

/**
 * 广告位的屏幕方向，2 为竖屏开屏
 */
public class ScreenPreferenceHelper {

    private static final String PREFERENCE_NAME = "xl_ad_screen";

    /**
     * apply() writes to disk in the background; a getMidScreen call right after still sees the new
     * value in memory.
     */
    public static void setMidScreen(String mid, int screen, Context context) {
        context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).edit().putInt(mid, screen).apply();
    }

    /**
     * Returns 0 for a slot that was never stored.
     */
    public static int getMidScreen(String mid, Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS).getInt(mid, 0);
    }
}
