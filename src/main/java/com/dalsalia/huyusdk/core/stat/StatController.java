/*
 * Builds stat records from ad data and posts them to the statistics endpoint. The show and click
 * paths read an IAD's extras map, the third-party path reads a caller's map, and the request paths
 * take plain arguments. Every path ends in uploadStatNow, which serializes the record as a
 * one-element JSON array and enqueues an asynchronous Retrofit call with a bounded retry. The
 * show, click and third-party builders and uploadStatNow catch and log exceptions instead of
 * throwing them.
 */
package com.dalsalia.huyusdk.core.stat;

import android.util.Log;

import com.google.gson.JsonArray;
import com.dalsalia.huyusdk.base.IAD;
import com.dalsalia.huyusdk.base.util.LogUtil;
import com.dalsalia.huyusdk.bean.StatResult;
import com.dalsalia.huyusdk.core.HttpRetrofit;
import com.dalsalia.huyusdk.core.HttpUrlManager;
import com.dalsalia.huyusdk.utils.NetUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatController {

    /**
     * 上传点击统计
     *
     * @param iADData
     */
    public static void uploadClickStat(IAD iADData) {
        // A null ad sends nothing and logs nothing.
        if (iADData != null) {
            try {
                // Extras values are cast by key: sck, p1, p2, c1 and c2 as String; mk, pid and sk
                // as numeric Strings parsed to int; adid and agent_id as Integer. A wrong type, a
                // non-numeric string or a null map throws inside the try. Because uploadStatNow is
                // the last step, the whole stat is then dropped rather than sent half filled.
                Map<String, Object> extra = iADData.getExtra();
                ADStat adStat = new ADStat();
                adStat.setType(IStat.CLICK_AD);
                // Click stats always report the ad and the config as cached ("1"), unlike show
                // stats, which take cache_ad from the ad itself.
                adStat.setCache_ad("1");
                adStat.setCache_config("1");

                // An absent key leaves the field at its default: a missing "mk" sends mid 0, and a
                // missing "sck" sends key as JSON null.
                if (extra.containsKey("sck")) {
                    adStat.setKey((String) extra.get("sck"));
                }
                if (extra.containsKey("mk")) {
                    adStat.setMid(Integer.parseInt((String) extra.get("mk")));
                }
                //补充网络类型
                adStat.setNet(String.valueOf(NetUtils.getNetState()));
                if (extra.containsKey("p1")) {
                    adStat.setP1((String) extra.get("p1"));
                }
                if (extra.containsKey("p2")) {
                    adStat.setP2((String) extra.get("p2"));
                }
                if (extra.containsKey("pid")) {
                    adStat.setPid(Integer.parseInt((String) extra.get("pid")));
                }
                if (extra.containsKey("sk")) {
                    adStat.setSid(Integer.parseInt((String) extra.get("sk")));
                }
                if (extra.containsKey("adid")) {
                    adStat.setAdId((Integer) extra.get("adid"));
                }

                if (extra.containsKey("agent_id")) {
                    adStat.setAgentId((Integer) extra.get("agent_id"));
                }

                if (extra.containsKey("c1")) {
                    adStat.setC1((String) extra.get("c1"));
                }

                if (extra.containsKey("c2")) {
                    adStat.setC2((String) extra.get("c2"));
                }
                uploadStatNow(adStat);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }

        }
    }

    /**
     * 上传第三方广告统计
     *
     * @param params
     * @param adResult
     * @param adResultInfo
     * @param time
     */
    public static void uploadThirdADStat(Map<String, Object> params, String adResult, String adResultInfo, String time) {
        // Unlike the show and click paths, params is not null-checked; any exception is logged
        // and the stat dropped.
        try {
            // The third-party record has no adid, agent_id, c1 or c2 fields, so those keys are
            // ignored here even when present; ThirdADStat fixes the type to 4 itself.
            ThirdADStat adStat = new ThirdADStat();
            adStat.setCache_ad("1");
            adStat.setCache_config("1");

            if (params.containsKey("sck")) {
                adStat.setKey((String) params.get("sck"));
            }
            if (params.containsKey("mk")) {
                adStat.setMid(Integer.parseInt((String) params.get("mk")));
            }
            //补充网络类型
            adStat.setNet(String.valueOf(NetUtils.getNetState()));
            if (params.containsKey("p1")) {
                adStat.setP1((String) params.get("p1"));
            }
            if (params.containsKey("p2")) {
                adStat.setP2((String) params.get("p2"));
            }
            if (params.containsKey("pid")) {
                adStat.setPid(Integer.parseInt((String) params.get("pid")));
            }
            if (params.containsKey("sk")) {
                adStat.setSid(Integer.parseInt((String) params.get("sk")));
            }
            //补充
            adStat.setAd_result(adResult);
            adStat.setAd_result_info(adResultInfo);
            adStat.setTime(time);
            //上传
            uploadStatNow(adStat);
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 上传展示统计
     *
     * @param iADData
     */
    public static void uploadShowStat(IAD iADData) {
        if (iADData != null) {
            try {
                Map<String, Object> extra = iADData.getExtra();
                ADStat adStat = new ADStat();
                adStat.setType(IStat.SHOW_AD);
                //是否为缓存广告
                adStat.setCache_ad(iADData.isCached() ? "1" : "0");
                adStat.setCache_config("1");

                if (extra.containsKey("sck")) {
                    adStat.setKey((String) extra.get("sck"));
                }
                if (extra.containsKey("mk")) {
                    adStat.setMid(Integer.parseInt((String) extra.get("mk")));
                }
                //补充网络类型
                adStat.setNet(String.valueOf(NetUtils.getNetState()));
                if (extra.containsKey("p1")) {
                    adStat.setP1((String) extra.get("p1"));
                }
                if (extra.containsKey("p2")) {
                    adStat.setP2((String) extra.get("p2"));
                }
                if (extra.containsKey("pid")) {
                    adStat.setPid(Integer.parseInt((String) extra.get("pid")));
                }
                if (extra.containsKey("sk")) {
                    adStat.setSid(Integer.parseInt((String) extra.get("sk")));
                }
                if (extra.containsKey("adid")) {
                    adStat.setAdId((Integer) extra.get("adid"));
                }

                if (extra.containsKey("agent_id")) {
                    adStat.setAgentId((Integer) extra.get("agent_id"));
                }

                if (extra.containsKey("c1")) {
                    adStat.setC1((String) extra.get("c1"));
                }

                if (extra.containsKey("c2")) {
                    adStat.setC2((String) extra.get("c2"));
                }

                //上传
                uploadStatNow(adStat);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * 请求广告统计
     */
    private static void uploadRequestStat(int type, int mid, String error_code, String time) {
        // Shared by the three request wrappers, which differ only in the type code (6, 7 or 1). It
        // has no try block of its own, but exceptions raised inside uploadStatNow are still caught
        // there.
        RequestStat adStat = new RequestStat(type);
        //直接向服务器请求广告 type=6；广告请求是否成功 type=7
        adStat.setMid(mid);
        adStat.setErrorCode(error_code);
        adStat.setNet(String.valueOf(NetUtils.getNetState()));
        adStat.setTime(time);
        uploadStatNow(adStat);
    }

    /**
     * 直接向服务器请求广告
     *
     * @param mid
     * @param error_code
     * @param time
     */
    public static void uploadRequestBeginStat(int mid, String error_code, String time) {
        // Logs the mid at error level on every call, whatever the later outcome of the upload.
        LogUtil.e("uploadRequestBeginStat " + mid);
        uploadRequestStat(IStat.REQUEST_AD_BEGIN, mid, error_code, time);
    }

    /**
     * 广告请求是否成功
     *
     * @param mid
     * @param error_code
     * @param time
     */
    public static void uploadRequestRealStat(int mid, String error_code, String time) {
        uploadRequestStat(IStat.REQUEST_AD_REAL, mid, error_code, time);
    }

    /**
     * 请求广告配置
     *
     * @param mid
     * @param error_code
     * @param time
     */
    public static void uploadRequestAdConfig(int mid, String error_code, String time) {
        uploadRequestStat(IStat.REQUEST_AD_CONFIG, mid, error_code, time);
    }

    /**
     * 立刻上传统计
     *
     * @param iStat
     */
    private static void uploadStatNow(IStat iStat) {
        try {
            // Each stat is posted alone as a one-element JSON array, for example [{"type":3,...}].
            JsonArray jsonArray = IStat.Inner.getJsonArray(iStat.getStatJsonObject());
            // The body is built once and reused by every retry below, so each retry sends the same
            // payload.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonArray.toString());

            // enqueue returns at once and the outcome arrives later on the callback, so this
            // method never reports success or failure to its caller.
            HttpRetrofit.RetrofitHolder.getApiManager().statistics(HttpUrlManager.getStatisticsUrl(), body).enqueue(new Callback<StatResult>() {
                // retryCount lives in this callback instance, and each retry enqueues the same
                // instance, so the count is shared across all attempts for one stat.
                private int retryCount = 0;

                @Override
                public void onResponse(Call<StatResult> call, Response<StatResult> response) {

                    // A null response, a non-2xx status, a missing body and a result other than 1
                    // are each sent to onFailure, so they use up retries just like a network
                    // error.
                    if (response == null) {
                        onFailure(call, new Exception());
                        return;
                    }

                    if (!response.isSuccessful()){
                        onFailure(call, new Exception());
                        return;
                    }

                    StatResult statResult = response.body();
                    if (statResult == null) {
                        onFailure(call, new Exception());
                        return;
                    }

                    if (statResult.result != 1) {
                        onFailure(call, new Exception());
                        return;
                    }
                }

                @Override
                public void onFailure(Call<StatResult> call, Throwable t) {
                    // The post-increment allows a retry while the count reads 0, 1 or 2: at most
                    // three retries, four attempts in all. After that the stat is dropped without
                    // logging.
                    if (retryCount++ < 3) {
                        HttpRetrofit.RetrofitHolder.getApiManager().statistics(HttpUrlManager.getStatisticsUrl(), body).enqueue(this);
                    }
                }
            });

            // With logging on, this throws and catches a fresh exception only to capture the
            // current call stack. It logs each frame under the tag "statupload", showing which
            // code triggered this upload.
            if(LogUtil.isLogOn()){
                try {
                    throw new Exception();
                } catch (Exception e) {
                    StackTraceElement[] stackTrace=e.getStackTrace();
                    Log.e("statupload", "-------------------\n\n");
                    for (StackTraceElement stackTraceElement : stackTrace) {
                        Log.e("statupload", stackTraceElement.toString());
                    }
                }
            }
        } catch (Exception e) {
            // Catches failures while building the body or the call; failures of the request itself
            // arrive in the callback instead.
            LogUtil.e(iStat + " " + e.getMessage());
        }
    }
}
