/*
 * Builds the fixed location of the loading screen's splash image inside the app's private files
 * folder; nothing is read or checked here.
 */
package com.quavatro.ingkee.common.base.utils.splash;

import com.quavatro.ingkee.common.base.utils.AppContext;

import java.io.File;

public class SplashCache {

    /**
     * Where the splash image of the loading screen is kept; the file may not exist.
     */
    public static String getSplashPath() {
        return new File(AppContext.getContext().getFilesDir(), "inke_splash.png").getAbsolutePath();
    }
}
