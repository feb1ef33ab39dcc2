/*
 * Turns a request's parameter map into an OkHttp RequestBody in one of several shapes: the whole
 * map as JSON under a JSON or plain-text media type, a single byte[] or String value as raw text,
 * a multipart form with file parts, one file streamed as the body, or a single value serialized on
 * its own. Every method is static and keeps no state. The single-value converters throw when the
 * map holds the wrong number of entries.
 */
package com.quavatro.ingkee.common.network.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class MapParamsConverter {
    private static final String TAG = "MapParamsConverter";

    /**
     * params must be non-null; an empty map gives an empty body, and a non-empty one is sent as
     * JSON text under the text/plain type.
     */
    public static RequestBody map2ForBody(Map<String, Object> params) {
        String json = "";
        Gson gson = new GsonBuilder().create();
        if (params.size() > 0) {
            json = gson.toJson(params);
        }
        return RequestBody.create(OkHttpWorker.TEXT, json);
    }

    /**
     * Zero entries give a zero-length body; a single entry must map to a byte[], or the cast
     * throws ClassCastException.
     */
    public static RequestBody byte2ForBody(Map<String, Object> params) {
        byte[] result = new byte[]{};
        Iterator it = params.keySet().iterator();
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个byte[]参数");
        }
        while (it.hasNext()) {
            result = (byte[]) params.get(it.next());
        }
        return RequestBody.create(OkHttpWorker.TEXT, result);
    }

    /**
     * Same rules as byte2ForBody, but the single value must be a String.
     */
    public static RequestBody stringForBody(Map<String, Object> params) {
        String result = "";
        Iterator it = params.keySet().iterator();
        if (params.size() > 1) {
            throw new IllegalArgumentException("byteParam只能存在唯一一个String参数");
        }
        while (it.hasNext()) {
            result = (String) params.get(it.next());
        }
        return RequestBody.create(OkHttpWorker.TEXT, result);
    }


    /**
     * File values become file parts named by the file's name with no media type; any other value
     * is sent as its toString(), so values must be non-null.
     */
    public static RequestBody map2FormData(Map<String, Object> params) {
        MultipartBody body;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params == null || params.size() == 0) {
            body = builder.build();
        } else {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    builder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
                } else {
                    builder.addFormDataPart(entry.getKey(), value.toString());
                }
            }
            body = builder.build();
        }
        return body;
    }


    /**
     * Only the first File value in the map's iteration order is sent, with no media type; other
     * entries are ignored, and a null map or one without a File throws.
     */
    public static RequestBody map2Stream(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    return RequestBody.create(null, file);
                }
            }
        }
        throw new IllegalArgumentException("必须有File参数");
    }

    /**
     * Same as map2ForBody except for the JSON media type.
     */
    public static RequestBody map2ForJSON(Map<String, Object> params) {
        String json = "";
        Gson gson = new GsonBuilder().create();
        if (params.size() > 0) {
            json = gson.toJson(params);
        }
        return RequestBody.create(OkHttpWorker.JSON, json);
    }

    /**
     * Exactly one entry is required and its key is dropped: for example, a map holding ids mapped
     * to the list 1, 2 is sent as [1,2].
     */
    public static RequestBody map2ForJSONArray(Map<String, Object> params) {
        String json = "";
        Gson gson = new GsonBuilder().create();
        if (params.size() != 1) {
            throw new IllegalStateException("JsonArrayRequest 只能有且必须有一个参数");
        }
        for (Object obj : params.values()) {
            json = gson.toJson(obj);
        }
        return RequestBody.create(OkHttpWorker.JSON, json);
    }
}
