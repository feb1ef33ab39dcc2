/*
 * Full-screen splash screen that reads an app id, a code id and a PortraitSplashAD from its
 * Intent. It picks a loader class from the ad's "sk" extra, creates it by reflection and asks it
 * to fill the container. The activity is also the loader's listener: each callback sends a local
 * broadcast with an action from SplashADListenerWithAD, closes the screen where the ad ends, and
 * uploads stats. Missing or unmatched input finishes the activity before anything loads.
 */
package com.dalsalia.huyusdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsalia.huyusdk.R;
import com.dalsalia.huyusdk.base.ADSlot;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.splash.IPortraitSplashADLoader;
import com.dalsalia.huyusdk.base.splash.SplashADListenerWithAD;
import com.dalsalia.huyusdk.base.util.ADError;
import com.dalsalia.huyusdk.core.stat.StatController;
import com.dalsalia.huyusdk.utils.ThirdADSdk;

import java.util.Map;

public class PortraitSplashActivity extends AppCompatActivity implements SplashADListenerWithAD {
    public static final String APPID = "appid";
    public static final String CODEID = "codeid";
    public static final String SPLASH_AD = "splash_ad";
    private String appID;
    private String codeId;
    private ViewGroup container;
    private TextView skipView;
    private PortraitSplashAD mPortraitSplashAD;
    private String sid;
    /**
     * Elapsed-realtime mark taken before the loader is chosen; onNoAD and onADPresent report the
     * milliseconds since it, e.g. a mark of 1000 and a callback at 3500 give "2500".
     */
    private long startTime;

    /**
     * Callers must pass a non-empty appID and codeId, and an ad whose extras hold a non-empty
     * numeric "sk", or onCreate finishes without loading.
     */
    public static void startActivity(Context context, String appID, String codeId, PortraitSplashAD portraitSplashAD) {
        Intent intent = new Intent(context, PortraitSplashActivity.class);
        intent.putExtra(APPID, appID);
        intent.putExtra(CODEID, codeId);
        intent.putExtra(SPLASH_AD, portraitSplashAD);
        context.startActivity(intent);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_activity_splash);
        container = this.findViewById(R.id.hys_container_splash);
        skipView = this.findViewById(R.id.hys_skip_view);
        appID = getIntent().getStringExtra(APPID);
        codeId = getIntent().getStringExtra(CODEID);
        if (TextUtils.isEmpty(appID) || TextUtils.isEmpty(codeId)) {
            finish();
            return;
        } else {
            mPortraitSplashAD = (PortraitSplashAD) getIntent().getSerializableExtra(SPLASH_AD);
        }
        Map<String, Object> extra = mPortraitSplashAD.getExtra();
        if (extra == null || !extra.containsKey("sk")) {
            finish();
            return;
        }
        sid = (String) extra.get("sk");
        if (TextUtils.isEmpty(sid)) {
            finish();
            return;
        }
        // 记录开始时间
        startTime = SystemClock.elapsedRealtime();
        String splashADLoaderClass;
        // The sid selects one of the two loader class names below; any other value ends the
        // activity.
        int id = Integer.parseInt(sid);
        // 腾讯sid 28
        if (ThirdADSdk.TENCENT_REAL_SPLASH_SID == id) {
            splashADLoaderClass = "com.dalsalia.huyusdk.tencent.splash.TencentPortraitSplashADLoader";
        } else if (ThirdADSdk.BYTEDANCE_REAL_SPLASH_SID == id) {
            // 头条 7
            splashADLoaderClass = "com.dalsalia.huyusdk.bytedance.splash.ByteDancePortraitSplashADLoader";
        } else {
            finish();
            return;
        }

        try {
            // The loader is resolved by reflection from its name, so a missing class, failed
            // instantiation or failed cast lands in the catch and finishes the activity.
            IPortraitSplashADLoader adLoader = (IPortraitSplashADLoader) Class.forName(splashADLoaderClass).newInstance();
            ADSlot adSlot = new ADSlot.Builder()
                    .setAppId(appID)
                    .setCodeId(codeId)
                    .build();
            // Passing this activity as the listener routes the loader's results back through the
            // callbacks below.
            adLoader.loadSplashAD(this, container, skipView, adSlot, this, mPortraitSplashAD);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * The Intent carries only the action and goes through LocalBroadcastManager, so only receivers
     * in this app process see it.
     */
    public void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(PortraitSplashActivity.this).sendBroadcast(intent);
    }

    /**
     * Back is ignored, so the splash ends only through the ad callbacks.
     */
    @Override public void onBackPressed() {
        //do nothing
    }

    @Override public void onADDismissed() {
        sendBroadcast(DISMISS_ACTION);
        finish();
    }

    @Override public void onADTick(long millisUntilFinished) {

    }

    @Override public void onNoAD(ADError adError) {
        sendBroadcast(NOAD_ACTION);
        finish();
        // Failure stat: result "0", the error message and the milliseconds since startTime.
        StatController.uploadThirdADStat(mPortraitSplashAD.getExtra(),"0", adError.getMessage(),  String.valueOf(SystemClock.elapsedRealtime() - startTime));
    }

    @Override public void onADPresent(IAD ad) {
        sendBroadcast(AD_PRESENT_ACTION);
        StatController.uploadShowStat(mPortraitSplashAD);
        // Success stat: result "1" with an empty message; the activity stays open while the ad
        // shows.
        StatController.uploadThirdADStat(mPortraitSplashAD.getExtra(),"1", "", String.valueOf(SystemClock.elapsedRealtime() - startTime));
    }

    /**
     * A click closes the splash as well as broadcasting it, then records the click stat.
     */
    @Override public void onADClicked(IAD ad) {
        sendBroadcast(AD_CLICK_ACTION);
        finish();
        StatController.uploadClickStat(mPortraitSplashAD);
    }


}
