/*
 * Keeps per-slot daily counters and last-event times in one preference file shared across
 * processes. Counter keys are built from mid, today's date and a short name, so each new day reads
 * 0 until something increases it. Time keys use only mid and a name, so times carry over from day
 * to day. The count setters add one, while the time setters store the value they are given.
 */
package com.dalsalia.huyusdk.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsalia.huyusdk.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Per-slot counts of requests, shows and clicks for the current day, and the last request and
 * show times.
 */
public class DayPreferenceHelper {

    /**
     * Every slot shares this one file; the mid prefix keeps their keys apart.
     */
    private static final String PREFERENCE_NAME = "xl_ad_day";
    private static final String SHOW_COUNT = "s_c";
    private static final String CLICK_COUNT = "c_c";
    private static final String REQUEST_COUNT = "r_c";
    private static final String LAST_SHOW_TIME = "l_s_t";
    private static final String LAST_REQUEST_TIME = "l_r_t";

    private static SharedPreferences preferences() {
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it.
        return AndroidUtils.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The count keys carry today's date, so a new day starts from 0.
     */
    private static String dayKey(String mid, String name) {
        // Keys look like mid_yyyyMMdd_s_c. Locale.US keeps the date digits ASCII whatever the
        // device language, and the date uses the default time zone, so the day changes at local
        // midnight.
        return mid + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + name;
    }

    private static void increase(String key) {
        SharedPreferences preferences = preferences();
        // A missing key counts as 0, so the first increase stores 1.
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }

    /**
     * Despite the name, this adds one to today's show count; it does not set a value.
     */
    public static void setShowCount(String mid) {
        increase(dayKey(mid, SHOW_COUNT));
    }

    public static void setClickCount(String mid) {
        increase(dayKey(mid, CLICK_COUNT));
    }

    public static void setRequestCount(String mid) {
        increase(dayKey(mid, REQUEST_COUNT));
    }

    public static int getShowCount(String mid) {
        // Returns 0 when nothing has been counted today.
        return preferences().getInt(dayKey(mid, SHOW_COUNT), 0);
    }

    public static int getClickCount(String mid) {
        return preferences().getInt(dayKey(mid, CLICK_COUNT), 0);
    }

    public static int getRequestCount(String mid) {
        return preferences().getInt(dayKey(mid, REQUEST_COUNT), 0);
    }

    public static void setLastShowTime(String mid, long time) {
        // No date in this key, so unlike the counts, the last show time survives into later days.
        preferences().edit().putLong(mid + "_" + LAST_SHOW_TIME, time).apply();
    }

    public static long getLastShowTime(String mid) {
        // Returns 0 when no time has been stored yet.
        return preferences().getLong(mid + "_" + LAST_SHOW_TIME, 0);
    }

    public static void setLastRequestTime(String mid, long time) {
        // Overwrites the previous time; callers pass the time themselves, usually in epoch
        // milliseconds.
        preferences().edit().putLong(mid + "_" + LAST_REQUEST_TIME, time).apply();
    }

    public static long getLastRequestTime(String mid) {
        // Returns 0 when no request time has been stored yet.
        return preferences().getLong(mid + "_" + LAST_REQUEST_TIME, 0);
    }
}
