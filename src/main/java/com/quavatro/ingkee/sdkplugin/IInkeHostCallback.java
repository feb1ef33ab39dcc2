/*
 * Host-side hooks that PluginCore calls from resultLogin, exit and resultPay, passing a Context or
 * product id.
 */
package com.quavatro.ingkee.sdkplugin;

import android.content.Context;

import com.quavatro.ingkee.common.base.utils.ProguardKeep;

public interface IInkeHostCallback extends ProguardKeep {
    void loginTrigger(Context context);

    void exitTrigger();

    void pTrigger(Context context, String productId);
}
