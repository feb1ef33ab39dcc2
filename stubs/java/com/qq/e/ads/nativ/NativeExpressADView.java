package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.StandIn;

/**
 * Stand-in for the Tencent GDT ad SDK's native express ad view (not served): render() draws a
 * solid creative with a close control and reports the render; once on screen the view reports
 * its exposure; clicks are reported, and the close control removes the view and reports it
 * closed.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener mListener;
    private final ADSize mSize;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        mSize = size;
        mListener = listener;
    }

    public void render() {
        removeAllViews();
        FrameLayout creative = StandIn.placeholder(getContext(), StandIn.NATIVE_COLOR);
        creative.setOnClickListener(v -> mListener.onADClicked(this));
        StandIn.control(creative, "×").setOnClickListener(v -> {
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            mListener.onADClosed(this);
        });
        addView(creative, new LayoutParams(mSize.width == ADSize.FULL_WIDTH ? LayoutParams.MATCH_PARENT : mSize.width,
                mSize.height == ADSize.AUTO_HEIGHT ? LayoutParams.WRAP_CONTENT : mSize.height));
        mListener.onRenderSuccess(this);
        StandIn.whenShown(this, () -> mListener.onADExposure(this));
    }
}
