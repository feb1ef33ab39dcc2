package com.didi.virtualapk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the VirtualAPK plugin framework (not served): it hooks nothing into the system. It
 * keeps each loaded plugin APK with the package name read from the APK's manifest.
 */
public class PluginManager {

    private static PluginManager instance;

    private final Context context;
    private final List<LoadedPlugin> plugins = new ArrayList<>();

    private PluginManager(Context context) {
        this.context = context;
    }

    public static synchronized PluginManager getInstance(Context base) {
        if (instance == null) {
            Context app = base.getApplicationContext();
            instance = new PluginManager(app != null ? app : base);
        }
        return instance;
    }

    /** Nothing to hook here. */
    public void init() {
    }

    /**
     * Reads the APK's package name and keeps the plugin. Loading the same package again replaces it.
     */
    public synchronized void loadPlugin(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            throw new IllegalArgumentException("plugin apk not found: " + apk);
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null || info.packageName == null) {
            throw new IllegalArgumentException("not an apk: " + apk);
        }
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (plugins.get(i).getPackageName().equals(info.packageName)) {
                plugins.remove(i);
            }
        }
        plugins.add(new LoadedPlugin(apk, info.packageName));
    }

    public synchronized List<LoadedPlugin> getAllLoadedPlugins() {
        return new ArrayList<>(plugins);
    }
}
