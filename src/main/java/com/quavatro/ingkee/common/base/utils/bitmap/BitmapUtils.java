/*
 * Image helpers for loading from a file path and checking that a bitmap can still be drawn.
 */
package com.quavatro.ingkee.common.base.utils.bitmap;

import android.graphics.Bitmap;

import com.quavatro.ingkee.sdkplugin.util.NetworkBitmapUtil;

public class BitmapUtils {

    /**
     * The image at path, or null when the path is empty, the file is missing or not an image.
     */
    public static Bitmap decodeFilePath(String path) {
        return NetworkBitmapUtil.decodeBitmapFromPath(path);
    }

    /**
     * A recycled bitmap can no longer be drawn, so it counts as unusable, the same as null.
     */
    public static boolean isUsable(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
