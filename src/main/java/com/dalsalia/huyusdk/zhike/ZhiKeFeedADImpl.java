/*
 * Wraps a ZhiKe ad object as a feed ad: the getters read title, description, image URL and ids
 * straight from it, and render wires it to a caller-supplied container. The object is given once
 * in the constructor and never replaced.
 */
package com.dalsalia.huyusdk.zhike;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsalia.huyusdk.base.BaseAD;
import com.dalsalia.huyusdk.base.feed.IFeedAD;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.ZhiKe;

import java.util.Map;

public class ZhiKeFeedADImpl  extends BaseAD implements IFeedAD {

    private ZhiKe zhiKe;

    public ZhiKeFeedADImpl(ZhiKe zhiKe) {
        this.zhiKe = zhiKe;
    }

    @Override
    public String getTitle() {
        return zhiKe.title;
    }

    @Override
    public String getDescription() {
        return zhiKe.desc;
    }

    @Override
    public View getAdView(boolean loadAdLogo, boolean loadInteractionTypeText) {
        // No prebuilt view is offered; display goes through render on the caller's container
        // instead.
        return null;
    }

    @Override
    public String getSource() {
        return "zhike";
    }

    @Override
    public String getImageUrl() {
        return zhiKe.creatives.picUrl;
    }

    @Override
    public int getInteractionType() {
        return 0;
    }

    @Override
    public int getImageMode() {
        return 0;
    }

    @Override
    public void render(final ViewGroup container, final SplashADListenerWithAD splashADListener) {
        // Exposure is reported as soon as render runs, before any listener call, and the listener
        // hears the ad is present right away.
        zhiKe.onExposured(container);
        if (splashADListener != null) {
            splashADListener.onADPresent(this);
            LogUtil.d(null, "展示腾讯开屏广告 " + this);
        }
        // Replaces any click listener already on the container; each tap reports a click to the
        // ZhiKe object first, then to the listener.
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zhiKe.onClicked(container);
                if (splashADListener != null) {
                    splashADListener.onADClicked(ZhiKeFeedADImpl.this);
                }
            }
        });
    }

    @Override
    public void setActivityForDownloadApp(Activity activity) {

    }

    @Override
    public void setExtra(Map<String, Object> map) {
        // The base class handles the map first; the four ZhiKe ids are then put into getExtra(),
        // so they replace any same-named keys there.
        super.setExtra(map);
        getExtra().put("adid" , zhiKe.id);
        getExtra().put("agent_id" , zhiKe.agentId);
        getExtra().put("c1" , zhiKe.c1);
        getExtra().put("c2" , zhiKe.c2);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
