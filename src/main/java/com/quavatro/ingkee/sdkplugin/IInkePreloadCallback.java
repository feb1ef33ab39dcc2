/*
 * Receives the status and progress that PluginCore.onPreloadStatus forwards during preload.
 */
package com.quavatro.ingkee.sdkplugin;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;

public interface IInkePreloadCallback extends ProguardKeep {
    void onStatusChange(int status, int progress);
}
