/*
 * Carries appGroupId, appName and version strings; the no-argument constructor leaves each empty
 * rather than null, and the other stores its arguments as given.
 */
package com.quavatro.ingkee.sdkplugin.entity;

public class InkeHostConfig {

    public String appGroupId = "";
    public String version = "";
    public String appName = "";

    public InkeHostConfig() {

    }

    public InkeHostConfig(String appGroupId, String appName, String version) {
        super();
        this.appGroupId = appGroupId;
        this.appName = appName;
        this.version = version;
    }
}
