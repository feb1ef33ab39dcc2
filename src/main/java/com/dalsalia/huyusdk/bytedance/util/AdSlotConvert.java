/*
 * Maps the SDK's slot onto ByteDance's AdSlot builder, passing only the code id and the ad count;
 * appId, appKey, userID and the flags are not carried over.
 */
package com.dalsalia.huyusdk.bytedance.util;

import com.bdtt.sdk.wmsdk.AdSlot;
import com.dalsalia.huyusdk.base.ADSlot;

/**
 * 把广告位参数转换成头条的AdSlot
 */
public class AdSlotConvert {

    /**
     * Carries the code id and ad count; images are asked for at a portrait full-screen size.
     */
    public static AdSlot convert(ADSlot adSlot) {
        return new AdSlot.Builder()
                .setCodeId(adSlot.getCodeId())
                .setAdCount(adSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .build();
    }
}
