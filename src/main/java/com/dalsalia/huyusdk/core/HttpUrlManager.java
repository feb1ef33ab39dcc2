/*
 * Chooses, for each of three server endpoints (ad config, cloud config and statistics), between an
 * online and a debug address. Each getter reads the debug-server preference anew through the
 * application context, so changing it takes effect on the next call without a restart.
 */
package com.dalsalia.huyusdk.core;

import com.dalsalia.huyusdk.sharedpreference.LogPreferenceHelper;
import com.dalsalia.huyusdk.utils.AndroidUtils;

public class HttpUrlManager {

    private static final String ONLINE_CLOUD_CONFIG = "https://a.ads.adplatform.example/conf/index";

    private static final String DEBUG_CLOUD_CONFIG = "http://203.0.113.10:8081/conf/index";

    private static final String ONLINE_AD_CONFIG = "https://a.ads.adplatform.example/ads/index";

    private static final String DEBUG_AD_CONFIG = "http://203.0.113.10:8081/ads/index";

    private static final String ONLINE_STATISTICS = "https://l.ads.adplatform.example/stat/index";

    private static final String DEBUG_STATISTICS = "http://203.0.113.10:8081/stat/index";

    public static String getADConfigUrl() {
        boolean isDebugServer = LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext());
        // Example: with the preference set, this returns the debug ad-config address over plain
        // HTTP; otherwise it returns the HTTPS online one.
        return isDebugServer ? DEBUG_AD_CONFIG : ONLINE_AD_CONFIG;
    }

    public static String getCloudConfigUrl() {
        boolean isDebugServer = LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext());
        return isDebugServer ? DEBUG_CLOUD_CONFIG : ONLINE_CLOUD_CONFIG;
    }

    public static String getStatisticsUrl() {
        boolean isDebugServer = LogPreferenceHelper.isDebugServer(AndroidUtils.getApplicationContext());
        return isDebugServer ? DEBUG_STATISTICS : ONLINE_STATISTICS;
    }
}
