/*
 * Plugin-side hooks that PluginCore forwards host events to: login user info, setXlGlod values,
 * payment results and push messages.
 */
package com.quavatro.ingkee.sdkplugin;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;
import com.quavatro.ingkee.sdkplugin.entity.InkeUserInfo;

public interface IInkePluginCallback extends ProguardKeep {
    void dealLogin(InkeUserInfo userInfo);

    void setXlGlod(int gold);

    void dealPay(String productId, boolean success);

    void dealPush(String push);
}
