/*
 * Extends the bga ZXingView scanner view to expose two inherited members: the open camera, used
 * for zooming, and the delegate. Through the delegate, a code decoded from a stored picture is
 * reported the same way as one read from the camera.
 */
package com.sybelix.xsdk;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * The scanner view of QRScanActivity: bga's ZXingView with access to its camera (for zoom) and
 * decoding of a picture file (for codes picked from the gallery).
 */
public class CustomZXingView extends ZXingView {

    public CustomZXingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The camera startCamera opened, or null while none is open.
     */
    public Camera getmCamera() {
        return mCamera;
    }

    /**
     * Decodes the code in the picture file at path, on the calling thread, and hands its text to
     * the delegate's onScanQRCodeSuccess, or null if the picture holds no code or cannot be read.
     */
    public void decodeQRCode(String path) {
        String result = QRCodeDecoder.syncDecodeQRCode(path);
        // Needs a delegate set on the view before this call, because it is called without a check.
        mDelegate.onScanQRCodeSuccess(result);
    }
}
