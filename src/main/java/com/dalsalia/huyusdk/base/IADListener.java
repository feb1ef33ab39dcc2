/*
 * The shared base callback: any internal listener can be told that no ad arrived, together with
 * the reason.
 */
package com.dalsalia.huyusdk.base;

import com.dalsalia.huyusdk.base.util.ADError;

/**
 * 所有广告监听者的共同接口
 */
public interface IADListener {
    void onNoAD(ADError adError);
}
