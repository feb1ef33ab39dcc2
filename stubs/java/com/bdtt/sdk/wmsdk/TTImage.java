/*
 * Valid only when the path is non-empty.
 */
package com.bdtt.sdk.wmsdk;

import android.text.TextUtils;

/** Stand-in for the ByteDance (Pangle) ad SDK's ad image (not served). */
public class TTImage {
    private final String mImageUrl;

    TTImage(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mImageUrl);
    }
}
