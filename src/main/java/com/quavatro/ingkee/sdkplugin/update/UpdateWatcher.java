package com.quavatro.ingkee.sdkplugin.update;

import com.quavatro.ingkee.sdkplugin.entity.PluginEntity;

import java.io.File;

/**
 * 更新监听。
 */
public interface UpdateWatcher {

    /**
     * 检查升级失败回调。
     */
    void onCheckFailed();

    /**
     * 无需升级回调。
     *
     * @param currPlugin {@link PluginEntity} 当前正在使用的插件信息
     */
    void onNoUpgrade(PluginEntity currPlugin);

    /**
     * 下载文件已存在回调。
     *
     * @param newPlugin {@link PluginEntity} 将要下载的插件完整信息
     */
    void onFileAlreadyExists(PluginEntity newPlugin, File file);

    /**
     * 下载过程中回调。
     *
     * @param progress 下载进度
     */
    void onDownloading(int progress);

    /**
     * 下载失败回调。
     */
    void onDownloadFailed();

    /**
     * 下载成功回调。
     *
     * @param newPlugin {@link PluginEntity} 将要下载的插件完整信息
     */
    void onDownloadDone(PluginEntity newPlugin, File file);


}
