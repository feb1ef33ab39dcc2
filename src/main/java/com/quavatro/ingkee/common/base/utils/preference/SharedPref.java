/*
 * Gives typed accessors for single keys stored through PluginPrefs. stringPref and longPref return
 * handles that keep only the key and a fallback, so each get reads the currently stored value and
 * each set writes and commits at once.
 */
package com.quavatro.ingkee.common.base.utils.preference;

import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

/**
 * Typed handles on single keys of the SDK's preferences (PluginPrefs). Each set is saved at once.
 */
public class SharedPref {

    public static StringPref stringPref(String key, String def) {
        return new StringPref(key, def);
    }

    public static LongPref longPref(String key, long def) {
        return new LongPref(key, def);
    }

    public static class StringPref {
        private final String key;
        private final String def;

        StringPref(String key, String def) {
            this.key = key;
            this.def = def;
        }

        public String get() {
            // def is handed to PluginPrefs as the fallback for a key with no stored value.
            return PluginPrefs.getString(key, def);
        }

        public void set(String value) {
            // commitEditor follows every put, so no set waits for a later call to be committed.
            PluginPrefs.putString(key, value);
            PluginPrefs.commitEditor();
        }
    }

    public static class LongPref {
        private final String key;
        private final long def;

        LongPref(String key, long def) {
            this.key = key;
            this.def = def;
        }

        public long get() {
            return PluginPrefs.getLong(key, def);
        }

        public void set(long value) {
            PluginPrefs.putLong(key, value);
            PluginPrefs.commitEditor();
        }
    }
}
