/*
 * String constants naming the three update kinds UpdateManager registers watchers for, plus a
 * source-only annotation marking parameters that take them.
 */
package com.quavatro.ingkee.sdkplugin.update;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 更新类型
 *
 */
public class UpdateType {
    @Retention(RetentionPolicy.SOURCE)
    public @interface UpdateTypeDef {

    }

    // 初始化安装更新
    public static final String INSTALL = "install";
    // 预加载更新
    public static final String PRELOAD = "preload";
    // 单独更新
    public static final String UPDATE = "update";

    private UpdateType() {

    }
}
