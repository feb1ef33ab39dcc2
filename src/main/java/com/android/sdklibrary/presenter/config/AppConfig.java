/*
 * App-wide static settings: one shared SdkInstance and storage paths, with imageDir under rootDir.
 * The paths are fixed when the class first loads.
 */
package com.android.sdklibrary.presenter.config;

import android.os.Environment;

import com.android.sdklibrary.admin.SdkInstance;

public class AppConfig {

    public static SdkInstance instance = new SdkInstance();

    public static final String rootDir = Environment.getExternalStorageDirectory() + "/sdkfiles/";
    public static final String imageDir = rootDir + "cnimage/";

}
