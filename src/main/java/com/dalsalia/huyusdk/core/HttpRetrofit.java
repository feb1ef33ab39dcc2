/*
 * Declares the Retrofit service for three calls (statistics upload, cloud config and ad config),
 * each taking its full address through @Url, and builds one shared instance of it.
 * RetrofitHolder's constructor assembles an OkHttpClient with fixed timeouts, a shared
 * interceptor, request logging, a custom DNS resolver and an SSL factory tied to the platform's
 * default trust manager. Retrofit then generates the implementation with Gson parsing. Callers
 * reach it through RetrofitHolder.getApiManager, which creates everything on first use.
 */
package com.dalsalia.huyusdk.core;

import android.util.Log;

import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.ADConfigResult;
import com.dalsalia.huyusdk.bean.CloudControllerConfigResult;
import com.dalsalia.huyusdk.bean.StatResult;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HttpRetrofit {


    /**
     * The POST body is sent as given, these headers declare JSON in both directions, and the
     * StatResult reply is parsed by the Gson converter.
     */
    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })
    @POST
    Call<StatResult> statistics(@Url String url, @Body RequestBody requestBody);

    @GET
    Call<CloudControllerConfigResult> getCloudConfig(@Url String url, @Query("v") String version);

    @GET
    Call<ADConfigResult> getADConfig(@Url String url, @Query("mid") String mid);

    /**
     * 懒汉单例模式，用于懒加载数据
     */
    class RetrofitHolder {
        public static final String BASE_URL = "https://a.ads.adplatform.example/";
        private HttpRetrofit api;

        private RetrofitHolder() {

            final X509TrustManager trustManager = getDefaultTrustManager();

            HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {

                @Override
                public void log(String message) {
                    // BODY level formats every request and response in full, but the lines reach
                    // logcat only while LogUtil logging is on.
                    if (LogUtil.isLogOn()) {
                        Log.e("adtrace_okhttp", message);
                    }
                }
            });
            logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            // Application interceptors run in the order added, so the logger sees each request
            // after InterceptorHelper.sInterceptor has processed it; connecting may take 30 s, and
            // reads and writes 2 min each.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(2, TimeUnit.MINUTES)
                    .readTimeout(2, TimeUnit.MINUTES)
                    .addInterceptor(InterceptorHelper.sInterceptor)
                    .addInterceptor(logInterceptor)
                    .dns(new HttpDns())
                    .sslSocketFactory(new SSL(trustManager), trustManager)
                    .build();
            // Raises the dispatcher's limit of concurrent asynchronous calls per host to 20;
            // further calls to that host wait in its queue.
            client.dispatcher().setMaxRequestsPerHost(20);

            // 创建Retrofit对象
            Retrofit retrofit = new Retrofit.Builder().baseUrl(BASE_URL)// 设置网络请求的Url地址
                    .addConverterFactory(GsonConverterFactory.create())// 设置数据解析器
                    .client(client)
                    .build();// 创建访问API的请求


            // 以下作用相当于在网络请求接口HttpRetrofit中创建接口实例
            api = retrofit.create(HttpRetrofit.class);
        }

        /**
         * 获取系统默认的证书信任管理器
         */
        private static X509TrustManager getDefaultTrustManager() {
            try {
                // A null KeyStore makes the factory use the system's default trust store, and the
                // first X509TrustManager found is returned.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        return (X509TrustManager) trustManager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Either failure escapes the RetrofitHolder constructor, so initializing
            // InstanceHolder fails and getApiManager throws instead of returning a client.
            throw new IllegalStateException("No default X509TrustManager");
        }

        /**
         * 使用静态内部类，实现单例外部调用
         */
        private static final class InstanceHolder {
            /**
             * The JVM initializes this holder class once, on the first getInstance call, so the
             * client and API are built lazily and only once.
             */
            private static final RetrofitHolder retrofitHolder = new RetrofitHolder();
        }

        private static RetrofitHolder getInstance() {
            return InstanceHolder.retrofitHolder;
        }

        public static HttpRetrofit getApiManager() {
            return getInstance().getApi();
        }

        private HttpRetrofit getApi() {
            return api;
        }
    }
}
