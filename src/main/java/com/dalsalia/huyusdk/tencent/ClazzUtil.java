/*
 * Logs the runtime class name of the value held in the field named "c" of a RewardVideoAD, read by
 * reflection, under a "gdt_devuser" prefix. A missing field or denied access is printed and
 * logged, not thrown.
 */
package com.dalsalia.huyusdk.tencent;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.dalsalia.huyusdk.base.util.LogUtil;

import java.lang.reflect.Field;

public class ClazzUtil {

    public static void logListener(RewardVideoAD ad){
        try {
            Field listenerField = ad.getClass().getDeclaredField("c");
            listenerField.setAccessible(true);
            LogUtil.e("gdt_devuser" + listenerField.get(ad).getClass().getName());
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            LogUtil.e("gdt_devuser" + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            LogUtil.e("gdt_devuser" + e.getMessage());
        }
    }
}
