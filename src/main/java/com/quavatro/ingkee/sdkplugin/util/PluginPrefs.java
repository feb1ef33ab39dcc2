/*
 * Wraps one private SharedPreferences file behind static methods; init must run first, and until
 * it does, writes are skipped and reads return their defaults. String, int and long writes and
 * removals all go into a single shared Editor, created lazily under a lock, and nothing is stored
 * until commitEditor runs. Reads go straight to SharedPreferences, so they do not see queued
 * writes before that commit.
 */
package com.quavatro.ingkee.sdkplugin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PluginPrefs {
    private static final String SHARE_PREFERENCE_NAME = "inke_plugin_share_preference";
    /**
     * Holds the application context rather than the caller's, so the static reference does not
     * keep an activity alive.
     */
    private static Context appContext;
    /**
     * Guards editor, which every put, remove and commitEditor call shares.
     */
    private static Object lock = new Object();
    /**
     * Pending batch of changes; null means nothing is queued and the next write opens a fresh
     * Editor.
     */
    private static SharedPreferences.Editor editor = null;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        if (appContext == null) {
            return null;
        } else {
            return appContext.getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * Commits the batch synchronously. The editor is cleared only after a successful commit, so
     * after a false result or an exception the queued changes stay for a later call; with nothing
     * queued it returns false.
     */
    public static boolean commitEditor() {
        synchronized (lock) {
            boolean result = false;
            try {
                if (editor != null) {
                    result = editor.commit();
                    if(result) {
                        editor = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /**
     * get String from shared preference
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    /**
     * get String from shared preference
     */
    public static String getString(String key, String def) {
        SharedPreferences spfs = getPrefs();
        String result = def;
        if (spfs != null) {
            result = spfs.getString(key, def);
        }
        return result;
    }

    /**
     * Queues the value only; it becomes readable through getString after commitEditor succeeds.
     */
    public static void putString(String key, String value) {
        if (appContext != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putString(key, value);
            }
        }
    }

    public static void remove(String key) {
        if (appContext != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.remove(key);
            }
        }
    }

    /**
     * Returns true once the value is queued, not once it is stored, and false only when init has
     * not run.
     */
    public static boolean putInt(String key, int value) {
        boolean result = false;
        if (appContext != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putInt(key, value);
                result = true;
            }
        }

        return result;
    }

    public static int getInt(String key, int def) {
        SharedPreferences spfs = getPrefs();
        int result = def;
        if (spfs != null) {
            result = spfs.getInt(key, def);
        }
        return result;
    }

    public static void putLong(String key, long value) {
        if (appContext != null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = getPrefs().edit();
                }
                editor.putLong(key, value);
            }
        }
    }

    public static long getLong(String key, long def) {
        SharedPreferences spfs = getPrefs();
        long result = def;
        if (spfs != null) {
            result = spfs.getLong(key, def);
        }
        return result;
    }

    /**
     * Key names for these methods; the UPDATE keys store a second md5, version and local path set
     * next to the plain ones, plus an update time.
     */
    public class PluginPrefKeys {
        public static final String  DEVICE_ID_KEY           = "PHONE_DEVI";
        public static final String  MD5_KEY                 = "plugin_md5";
        public static final String  VERSION_KEY             = "plugin_version";
        public static final String  DOWNLOAD_URL_KEY        = "plugin_downloadurl";
        public static final String  LOCAL_PATH_KEY          = "plugin_localpath";
        public static final String  UPDATE_MD5_KEY          = "plugin_update_md5";
        public static final String  UPDATE_VERSION_KEY      = "plugin_update_version";
        public static final String  UPDATE_LOCAL_PATH_KEY   = "plugin_update_local_path";
        public static final String  UPDATE_TIME_KEY         = "plugin_update_time";
    }
}
