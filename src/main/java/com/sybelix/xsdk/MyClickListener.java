/*
 * Counts touches on the main thread. The first ACTION_DOWN schedules one delayed check, later
 * downs within the window only raise the count, and the check picks the callback and resets the
 * count for the next round.
 */
package com.sybelix.xsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Tells a tap from a double tap: touches that start within the double-tap timeout of the first
 * one are counted, and when the timeout ends one touch calls oneClick and two call doubleClick.
 * More touches in that time call neither.
 */
public class MyClickListener implements View.OnTouchListener {
    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    /**
     * A main-looper handler runs the check on the same thread as onTouch, so clickCount needs no
     * locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MyClickCallBack callBack;
    private int clickCount = 0;

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    public MyClickListener(MyClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickCount++;
            // Only the first touch of a round posts the check. Example: downs at 0 and 150 ms with
            // a 300 ms timeout leave clickCount at 2 when the check runs at 300 ms, so doubleClick
            // is called.
            if (clickCount == 1) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            callBack.oneClick();
                        } else if (clickCount == 2) {
                            callBack.doubleClick();
                        }
                        clickCount = 0;
                    }
                }, TIMEOUT);
            }
        }
        // Consuming every event keeps the view's own click handling from running.
        return true;
    }
}
