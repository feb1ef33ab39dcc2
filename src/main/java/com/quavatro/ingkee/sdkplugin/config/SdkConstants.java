/*
 * Constants for the SDK plugin: the directory name with a trailing separator, the package name,
 * and the upgrade endpoint.
 */
package com.quavatro.ingkee.sdkplugin.config;

import java.io.File;

public class SdkConstants {
    /** ingkee_sdk_plugin */
    public static final String PLUGIN_DIR = "ingkee_sdk_plugin" + File.separator;
    /** com.quavatro.ingkee.sdk */
    public static final String PACKAGE_NAME = "com.quavatro.ingkee.sdk";
    public static final String UPGRADE_URL = "https://web.service.example/app/sdk_upgrade_api";
}
