/*
 * Serializes a list to JSON text with one element per line. Elements that give empty JSON are
 * logged and left out.
 */
package com.quavatro.ingkee.common.track;

import android.support.annotation.NonNull;
import android.util.Log;

import com.quavatro.ingkee.common.base.utils.collection.CollectionUtils;
import com.quavatro.ingkee.common.base.utils.guava.Joiner;
import com.quavatro.ingkee.common.base.utils.json.JsonEntityParser;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;

import java.util.List;

import rx.functions.Func1;

public class TrackJsons {

    private TrackJsons() {
    }

    @NonNull
    public static <T> String toJson(@NonNull List<? extends T> list) {
        // For example, three elements whose second fails give "j1\nj3"; an empty list gives an
        // empty string.
        return Joiner.on("\n").skipNulls().join(CollectionUtils.map(list, new Func1<T, String>() {
            @Override
            public String call(T t) {
                String json = JsonEntityParser.toJson(t);
                // An empty result is turned into null so skipNulls drops it, instead of leaving a
                // blank line.
                if (StringUtils.isEmpty(json)) {
                    Log.e("JsonStream", String.format("\u8f6c\u6362\u4e3ajson \u5931\u8d25\uff0cfrom: %s, json: %s", t, json));
                    json = null;
                }
                return json;
            }
        }));
    }
}
