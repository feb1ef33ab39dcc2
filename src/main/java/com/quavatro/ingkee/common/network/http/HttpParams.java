/*
 * Collects request parameters in one JSONObject through chained put calls. The puts ignore null
 * keys and, for object values, null values, and they swallow JSONException. The parameters can be
 * read back as the live JSON object, as JSON text or as a URL-encoded query string, which toString
 * also returns. The object is Serializable because its field's runtime type is a JSONObject
 * subclass that saves itself as JSON text and rebuilds itself from it.
 */
package com.quavatro.ingkee.common.network.http;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams implements Serializable {

    private static final long serialVersionUID = 371097199844879666L;

    /**
     * Being an InKeJSONObject lets default serialization of HttpParams write this field.
     * getJsonObj and toJson hand out this same instance, so changes made through them show up
     * here.
     */
    JSONObject jobj = new InKeJSONObject();

    public JSONObject getJsonObj() {
        return jobj;
    }

    public HttpParams() {
    }

    /**
     * Returns this for chaining. A repeated key replaces the earlier value, and a null key or
     * value leaves the object unchanged.
     */
    public HttpParams put(String key, String value) {
        if (key != null && value != null) {
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        }
        return this;
    }

    public HttpParams put(String key, JSONArray obj) {
        if (key != null && obj != null) {
            try {
                jobj.put(key, obj);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        }
        return this;
    }

    public HttpParams put(String key, JSONObject obj) {
        if (key != null && obj != null) {
            try {
                jobj.put(key, obj);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        }
        return this;
    }

    /**
     * Primitive overloads only check the key, since an int, boolean, long or double cannot be
     * null.
     */
    public HttpParams put(String key, int value) {
        if (key != null)
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        return this;
    }

    public HttpParams put(String key, boolean value) {
        if (key != null)
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        return this;
    }

    public HttpParams put(String key, long value) {
        if (key != null)
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        return this;
    }

    /**
     * org.json rejects NaN and infinite doubles with JSONException, which is caught here, so such
     * a value leaves the key unset.
     */
    public HttpParams put(String key, double value) {
        if (key != null)
            try {
                jobj.put(key, value);
            } catch (JSONException e) {
                // 请求参数put失败
            }
        return this;
    }

    /**
     * A missing key makes get throw JSONException, which is turned into a null return.
     */
    public Object get(String key) {

        try {
            return jobj.get(key);

        } catch (JSONException e) {
            // 请求参数get失败
        }
        return null;
    }

    public String toJsonString() {
        return jobj.toString();
    }

    public JSONObject toJson() {
        return jobj;
    }

    /**
     * Walks the keys in the JSONObject's iteration order and converts each value with optString,
     * so nested objects and arrays become their JSON text. Only values are UTF-8 URL-encoded;
     * names are appended as they are. For example, {"a":"x y","n":3} gives a=x+y&n=3, with the
     * pair order set by the iterator.
     */
    public String toUrlString() {

        Iterator<String> it = jobj.keys();

        StringBuilder sb = new StringBuilder();

        while (it.hasNext()) {
            String name = it.next();
            String value = jobj.optString(name);

            if (value != null) {

                // The separator is added only before the second and later pairs, so there is no
                // leading or trailing "&".
                if (sb.length() > 0)
                    sb.append("&");
                sb.append(name);
                sb.append("=");
                try {
                    String encode = URLEncoder.encode(value, "utf-8");
                    sb.append(encode);
                } catch (UnsupportedEncodingException e) {
                }
            }
        }

        return sb.toString();
    }

    @Override
    public String toString() {

        return toUrlString();
    }

    /**
     * JSONObject does not itself implement Serializable; this subclass adds that interface to the
     * field's runtime type and saves the pairs as their JSON text.
     */
    private class InKeJSONObject extends JSONObject implements Serializable {

        private static final long serialVersionUID = 9105657657077744500L;

        /**
         * The whole object is written as a single String of JSON text.
         */
        private void writeObject(ObjectOutputStream out) throws IOException {
            out.writeObject(toString());
        }

        /**
         * Parses the saved text and copies each pair into this instance. Malformed text is
         * reported as InvalidObjectException, so deserialization fails rather than yielding a
         * partial object.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            try {
                JSONObject saved = new JSONObject((String) in.readObject());
                Iterator<String> it = saved.keys();
                while (it.hasNext()) {
                    String name = it.next();
                    put(name, saved.get(name));
                }
            } catch (JSONException e) {
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }
}
