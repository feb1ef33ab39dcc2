package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.security.MessageDigest;

/**
 * Stand-in for Umeng push's agent (not served; no push server here). register() hands out a
 * device token made from the app key and the package; the handlers set here are the ones a
 * delivered message goes through (see UmengMessageHandler / UmengNotificationClickHandler).
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * The token is hashed locally from the app key and package, and the callback runs at once on
     * the caller's thread; Umeng's own agent gets its token from its push server and calls back
     * later.
     */
    public void register(IUmengRegisterCallback callback) {
        if (UMConfigure.appKey == null) {
            callback.onFailure("-1", "UMConfigure.init not called");
            return;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-1")
                    .digest((UMConfigure.appKey + context.getPackageName()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            Log.i("PushAgent", "registered");
            callback.onSuccess(sb.toString());
        } catch (Exception e) {
            callback.onFailure("-2", e.toString());
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
