/*
 * Holds only the callback type that the banner's dislike control calls.
 */
package com.bdtt.sdk.wmsdk;

/** Stand-in for the ByteDance (Pangle) ad SDK's dislike feedback (not served). */
public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
