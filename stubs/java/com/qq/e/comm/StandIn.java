package com.qq.e.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Part of the stand-in for the Tencent GDT ad SDK (com.qq.e), which is not served: the placeholder
 * creatives and the main-thread delivery its ads share. There is no ad network here; a creative
 * is a solid colour.
 */
public final class StandIn {
    /** The SDK's error code for "no ad to return", given to a request with no ad position id. */
    public static final int NO_AD = 5004;
    public static final int BANNER_COLOR = 0xff3949ab;
    public static final int SPLASH_COLOR = 0xff7cb342;
    public static final int INTERACTION_COLOR = 0xfff4511e;
    public static final int VIDEO_COLOR = 0xff5e35b1;
    public static final int NATIVE_COLOR = 0xff00acc1;

    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Milliseconds an ad stays valid after it loads. */
    public static final long VALID_MS = 30 * 60 * 1000;

    private StandIn() {
    }

    /** A view filled with one colour, standing for the ad's creative. */
    public static FrameLayout placeholder(Context context, int color) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        view.setMinimumHeight(120);
        return view;
    }

    /** A small text control (skip, close, dislike) added to the creative. */
    public static TextView control(FrameLayout creative, String text) {
        TextView control = new TextView(creative.getContext());
        control.setText(text);
        creative.addView(control, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.TOP | android.view.Gravity.END));
        return control;
    }

    /** Runs shown once the view is on screen: attached to a window, after that frame. */
    public static void whenShown(final View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            view.post(shown);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.post(shown);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Writes a solid image into the app's cache and returns its path, the ad's image URL. */
    public static String imageFile(Context context, String name, int color) {
        File file = new File(context.getCacheDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
