package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Stand-in for Umeng push's message handler (not served): a delivered message builds a notification. */
public class UmengMessageHandler {
    public void handleMessage(Context context, UMessage msg) {
        // The notification is built and then dropped, whereas Umeng's handler displays it.
        getNotification(context, msg);
    }

    public Notification getNotification(Context context, UMessage msg) {
        return new Notification.Builder(context).setContentTitle(msg.title).setContentText(msg.text).build();
    }
}
