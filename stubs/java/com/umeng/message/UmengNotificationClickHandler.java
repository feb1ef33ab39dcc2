package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Stand-in for Umeng push's notification click handler (not served). */
public class UmengNotificationClickHandler {
    /** A tapped notification: "go_custom" messages go to dealWithCustomAction. */
    public void handleMessage(Context context, UMessage msg) {
        // Umeng's handler also acts on go_app, go_url and go_activity; this stub ignores them.
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
