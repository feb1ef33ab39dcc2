/*
 * Stores string values on disk by key through one DiskCache that every static method here shares.
 * The cache is built from the application context's files directory the first time any method asks
 * for it. It sits behind memoizing and synchronized suppliers, so it is created on that first
 * request and reused afterwards.
 */
package com.quavatro.ingkee.common.network.cache;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.guava.Supplier;
import com.quavatro.ingkee.common.base.utils.guava.Suppliers;
import com.quavatro.ingkee.common.base.utils.pickle.cache.DiskCache;

import java.io.File;

/**
 * 可以缓存字符串的类
 */
public class HttpCache {

    private static final String HTTP_CACHE_DIR = "HttpCache";
    private static final Supplier<DiskCache> CACHE_SUPPLIER = Suppliers.synchronizedSupplier(Suppliers.memoize(new Supplier<DiskCache>() {
        @Override
        public DiskCache get() {
            String absoluteDir = getCacheDir(AppContext.getContext());
            return new DiskCache(new File(absoluteDir));
        }
    }));

    private HttpCache() {
    }

    /**
     * 获取缓存文件夹路径的方法
     *
     * @param context 上下文
     * @return 存放缓存的文件夹地址
     */
    @NonNull
    @VisibleForTesting
    public static String getCacheDir(Context context) {
        // The folder name is joined straight onto the files-dir path, so /x/files gives
        // /x/filesHttpCache. The cache supplier opens exactly this string.
        return (context.getFilesDir().getAbsolutePath() + HTTP_CACHE_DIR);
    }

    public static void saveCache(String key, String value) {
        CACHE_SUPPLIER.get().put(key, value);
    }

    public static String getCache(String key) {
        return CACHE_SUPPLIER.get().get(key);
    }

    public static void destroyCache() {
        CACHE_SUPPLIER.get().destroy();
    }

}
