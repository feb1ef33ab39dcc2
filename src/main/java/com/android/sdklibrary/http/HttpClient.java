/*
 * Sends form and multipart POSTs through one OkHttpClient and turns each JSON reply into an
 * ApiResult for the caller's ResultCallback. post and upload register the tag in pendingTags,
 * replace the shared context and handler, then enqueue the request with a ResponseCallback. OkHttp
 * calls that back on a worker thread, where it checks shouldDeliver, parses the body and posts a
 * SuccessRunnable or ErrorRunnable to the handler, which runs the ResultCallback on the main
 * looper. setCertificate changes the socket factory used by later requests.
 */
package com.android.sdklibrary.http;

import android.content.Context;
import android.os.Handler;

import com.android.sdklibrary.utils.Logger;
import com.android.sdklibrary.utils.SharedPrefs;
import com.android.sdklibrary.utils.TextCheck;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * Shared OkHttp wrapper. Results are posted through the handler made by the most recent post or
 * upload call, on that call's Context main looper.
 */
public class HttpClient {

    /**
     * Each timeout is 20 * 1000 = 20000 ms, so 20 seconds for connect, write and read; the
     * constructor applies them to the client.
     */
    public final int connectTimeout = 20 * 1000;
    public final int writeTimeout = 20 * 1000;
    public final int readTimeout = 20 * 1000;
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used as the message when a 2xx reply cannot be read or parsed as JSON; static and non-final,
     * so an app may replace it for all clients.
     */
    public static String parseErrorMessage = "请求失败，请稍后再试";
    /**
     * Used as the message for transport failures, non-2xx replies and requests that post cannot
     * build.
     */
    public static String networkErrorMessage = "您的网络状况不佳，请检查网络连接";
    private final String TAG = HttpClient.class.getSimpleName();
    private OkHttpClient client;
    // Written by each call and read on OkHttp's worker threads.
    private Map<String, Set<String>> pendingTags;
    /**
     * Kept to read SharedPrefs in post and to reach the main looper; replaced by each post or
     * upload.
     */
    private Context context;
    private Handler handler;
    private static volatile HttpClient instance;

    /**
     * Public, so clients besides getInstance's one can be made; each has its own pendingTags,
     * context and handler.
     */
    public HttpClient() {
        pendingTags = Collections.synchronizedMap(new HashMap<String, Set<String>>());
        client = new OkHttpClient();
        client.setConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        client.setReadTimeout(readTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * 添加https 证书
     */
    public void setCertificate(InputStream certificates) {
        // Reads one X.509 certificate and makes it the only trust anchor, so the client accepts
        // only server chains that end in it instead of the system CAs. Any failure is printed and
        // the previous socket factory stays.
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            Certificate cert = certificateFactory.generateCertificate(certificates);
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null, null) sets up an empty store; setCertificateEntry throws on a KeyStore
            // that was never loaded.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("214489192740091.pem", cert);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            client.setSslSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static HttpClient getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each creating an instance; volatile makes the new instance whole to other threads.
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public <T> void post(Context context, String url, String tag, ResultCallback<T> callback, Class<T> clazz, FormParam... params) {
        // context and handler are set before the try because the catch posts its error through
        // this handler.
        this.context = context;
        handler = new PostHandler(this, this.context.getMainLooper());
        addTag(tag, url);
        try {
            FormEncodingBuilder feb = new FormEncodingBuilder();
            // uid and token from the "user" prefs go first; a caller param with the same name is
            // added as a second field, not a replacement.
            feb.add("uid", SharedPrefs.getString(this.context, "user", "uid"));
            feb.add("token", SharedPrefs.getString(this.context, "user", "token"));
            for (FormParam param : params) {
                feb.add(param.name, param.value);
                Logger.debug("clll", param.name + "====***");
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(feb.build())
                    .build();
            client.newCall(request).enqueue(new ResponseCallback(callback, clazz, tag));
        } catch (Exception e) {
            // A request that cannot be built (a malformed url) is reported like a failed one.
            ApiResult rs = new ApiResult();
            rs.setUrl(url);
            rs.setMessage(networkErrorMessage);
            // This path posts straight to the handler without shouldDeliver, so the error reaches
            // the callback whatever the tag's state.
            handler.post(new ErrorRunnable(new ResponseCallback(callback, clazz, tag), rs));
        }
    }

    private MultipartBuilder addFile(MultipartBuilder mb, File f, String partName) {
        String fileName = f.getName();
        // The part is named by the partName argument and carries the file's own name and a MIME
        // type guessed from its extension.
        mb.addFormDataPart(partName, fileName, RequestBody.create(MediaType.parse(getMimeType(fileName)), f));
        return mb;
    }

    private String getMimeType(String fileName) {
        // Example: "a.jpg" maps to "image/jpeg"; a name the map does not know yields null and
        // falls back to application/octet-stream.
        String mType = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return mType == null ? "application/octet-stream" : mType;
    }

    /**
     * One tag maps to a set of urls: the first call for a tag creates the set, later calls add to
     * it, and a url already present is stored once.
     */
    private void addTag(String tag, String url) {
        if (pendingTags.containsKey(tag)) {
            pendingTags.get(tag).add(url);
        } else {
            Set<String> urls = new HashSet<>();
            urls.add(url);
            pendingTags.put(tag, urls);
        }
    }

    /**
     * Multipart POST. Unlike post, no uid or token is added. With a null file, only the form
     * fields are sent.
     */
    public <T> void upload(Context context, String url, String tag, File file, String partName, ResultCallback<T> callback, Class<T> clazz, FormParam... params) {
        addTag(tag, url);
        this.context = context;
        handler = new UploadHandler(this, this.context.getMainLooper());
        MultipartBuilder mb = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (FormParam param : params) {
            // A FormParam from the two-argument constructor never has a null value, so only ones
            // built empty or filled in directly are skipped.
            if (param.value == null) {
                continue;
            }
            mb.addFormDataPart(param.name, param.value);
        }
        if (file != null) {
            mb = addFile(mb, file, partName);
        }
        // MultipartBuilder.build throws when no part was added, so null-valued params only plus a
        // null file fail here on the caller's thread, since upload has no catch like post.
        RequestBody rb = mb.build();
        // tag(url) sets OkHttp's own request tag, separate from the pendingTags tag; post sets
        // none.
        Request request = new Request.Builder().post(rb).url(url).tag(url).build();
        client.newCall(request).enqueue(new ResponseCallback(callback, clazz, tag));
    }

    /**
     * Inner, not static, so it reads the outer handler and pendingTags when a reply arrives. The
     * (T) casts below are unchecked, so T must be ApiResult, as in both shown callbacks.
     */
    class ResponseCallback<T> implements Callback {

        ResultCallback<T> callback;
        private Class<T> clazz;
        private String tag;

        public ResponseCallback(ResultCallback<T> callback, Class<T> clazz, String tag) {
            this.callback = callback;
            this.clazz = clazz;
            this.tag = tag;
        }

        @Override
        public void onFailure(Request request, IOException e) {
            Logger.error(TAG, request.toString() + "--" + e.toString());
            if (shouldDeliver(tag)) {
                ApiResult rs = new ApiResult();
                rs.setUrl(request.url().toString());
                rs.setMessage(networkErrorMessage);
                deliverError((T) rs);
            }
        }

        @Override
        public void onResponse(Response response) {
            ApiResult rs = new ApiResult();
            try {
                if (shouldDeliver(tag)) {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        JSONObject object = new JSONObject(result);
                        rs.setUrl(response.request().url().toString());
                        if (object.has("code")) {
                            // getInt throws on a value that is neither a number nor a numeric
                            // string, which ends in the catch with parseErrorMessage.
                            rs.setCode(object.getInt("code"));
                        }
                        if (object.has("msg")) {
                            rs.setMessage(object.getString("msg"));
                        }
                        if (object.has("state")) {
                            rs.setState(object.getString("state"));
                        }
                        if (object.has("data")) {
                            // Android's org.json getString returns the text of a nested object or
                            // array, so data can hold raw JSON for the caller to parse.
                            rs.setData(object.getString("data"));
                        }
                        Logger.debug("clll","getState="+rs.getState());
                        Logger.debug("clll","getCode="+rs.getCode());
                        Logger.debug("clll","getData="+rs.getData());
                        Logger.debug("clll", "getMessage="+rs.getMessage());
                        Logger.debug("clll", "getUrl="+rs.getUrl());
                        //打印下数据
                        if(rs.getState().equals("ok")){
                            deliverSuccess((T) rs);
                        }else if(rs.getState().equals("err")){
                            deliverError((T) rs);
                        }
                    } else {
                        rs.setUrl(response.request().url().toString());
                        rs.setMessage(networkErrorMessage);
                        deliverError((T) rs);
                    }
                }
            } catch (Exception e) {
                rs.setUrl(response.request().url().toString());
                rs.setMessage(parseErrorMessage);
                deliverError((T) rs);
            } finally {
                // The body is released whether or not it was read.
                try {
                    response.body().close();
                } catch (IOException e) {
                }
            }
        }

        private void deliverError(T error) {
            // Posting instead of calling moves the ResultCallback off OkHttp's thread onto the
            // looper the handler was made with.
            handler.post(new ErrorRunnable(this, error));
        }

        private void deliverSuccess(T response) {
            handler.post(new SuccessRunnable(this, response));
        }

        // Results without a tag are always delivered; tagged ones only while the tag is registered
        private boolean shouldDeliver(String tag) {
            return TextCheck.isNotEmpty(tag) ? pendingTags.containsKey(tag) : true;
        }
    }

}
