package com.didi.virtualapk.internal;

import java.io.File;

/**
 * Stand-in for VirtualAPK's loaded plugin (not served): the APK file and its package name.
 */
public class LoadedPlugin {

    private final File location;
    private final String packageName;

    public LoadedPlugin(File location, String packageName) {
        this.location = location;
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
