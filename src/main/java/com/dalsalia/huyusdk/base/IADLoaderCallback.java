package com.dalsalia.huyusdk.base;

/**
 * 广告加载完成与失败的回调接口
 */
public interface IADLoaderCallback {

    /**
     * 广告加载成功
     * @param ad
     */
    void loadFinish(IAD ad);

    /**
     * 广告加载失败
     * @param error
     */
    void loadFailed(String error);
}
