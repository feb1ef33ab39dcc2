package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Stand-in for Umeng push's message (not served): the fields of a push message's JSON. */
public class UMessage {
    public String activity, after_open, alias, custom, display_type, icon, img, message_id, msg_id,
            pulled_package, pulled_service, sound, task_id, text, ticker, title, url;
    public int builder_id, random_min;
    public Map<String, String> extra;

    public UMessage(JSONObject json) {
        msg_id = json.optString("msg_id", null);
        message_id = json.optString("message_id", null);
        task_id = json.optString("task_id", null);
        display_type = json.optString("display_type", null);
        alias = json.optString("alias", null);
        random_min = json.optInt("random_min");
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            activity = body.optString("activity", null);
            after_open = body.optString("after_open", null);
            builder_id = body.optInt("builder_id");
            custom = body.optString("custom", null);
            icon = body.optString("icon", null);
            img = body.optString("img", null);
            pulled_package = body.optString("pulled_package", null);
            pulled_service = body.optString("pulled_service", null);
            sound = body.optString("sound", null);
            text = body.optString("text", null);
            ticker = body.optString("ticker", null);
            title = body.optString("title", null);
            url = body.optString("url", null);
        }
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            extra = new HashMap<>();
            for (Iterator<String> it = ex.keys(); it.hasNext(); ) {
                String k = it.next();
                extra.put(k, ex.optString(k));
            }
        }
    }

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", title=" + title + ", text=" + text + "}";
    }
}
