/*
 * Receives the string PluginCore.setRedDot passes on, once set through setRedDotCallback.
 */
package com.quavatro.ingkee.sdkplugin;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;

public interface IInkeRedDotCallback extends ProguardKeep {
    void redDot(String num);
}
