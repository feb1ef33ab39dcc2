/*
 * Parses the server's JSON envelope. The dm_error field decides success, with a missing field
 * counting as 0, which is success, and error_msg fills the message. The body is then handed to the
 * subclass's parserBody, but only when the header reports success and the raw text is non-empty.
 * If either step fails, the endpoint from the param entity's URLBuilder.Path annotation is logged.
 * Any exception during parsing is caught and logged, not thrown.
 */
package com.quavatro.ingkee.common.network.http.responser;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.network.builder.URLBuilder;

import org.json.JSONObject;

public abstract class BaseInkeResponser extends AbstractResponser {
    private static final String TAG = "BaseInkeResponser";
    protected final String REQ_CODE = "dm_error";
    protected final String REQ_MSG = "error_msg";
    protected final String REQ_EXPIRE_TIME = "expire_time";
    protected final int SUCCESS_CODE = 0;
    protected final String DEFAULT_ERROR_MESSAGE = "网络不稳定，请重试";
    private volatile String rawResult;

    public BaseInkeResponser() {
        super();
    }

    @Override
    public void parser(String rawResult) {
        JSONObject headJson;
        // Stored before parsing, so getRawResult returns the text even when parsing fails.
        this.rawResult = rawResult;
        try {
            headJson = parseHeader(rawResult);
            boolean isParseBodyErr = true;
            if (!isSuccess() || TextUtils.isEmpty(rawResult)) {
                // 请求失败或者无body数据出错
                isParseBodyErr = true;
            } else {
                // 解析body
                isParseBodyErr = !parserBody(rawResult, headJson);
            }
            if (isParseBodyErr) {
                // A null paramEntity or a class without the annotation throws NullPointerException
                // here, and the catch below logs it.
                URLBuilder.Path inf = paramEntity.getClass().getAnnotation(URLBuilder.Path.class);
                // Prefers url and falls back to urlKey when url is empty.
                String url = inf.url().isEmpty() ? inf.urlKey() : inf.url();
                String errMsg = "Gson parse error url or urlKey:" + url + "-- is request success?" + isSuccess();
                Logger.debug(TAG, errMsg);
            }
        } catch (Exception e) {
            Log.e(TAG, "parser:error: " + e.getMessage());
        }
    }

    public String getRawResult() {
        return rawResult;
    }

    @Override
    public boolean isSuccess(JSONObject headJson) {
        if (headJson != null) {
            // For {"dm_error":604} the code is 604, the result is failure and the message defaults
            // to DEFAULT_ERROR_MESSAGE. For {} the code is 0 and the result is success.
            errorCode = headJson.optInt(REQ_CODE, SUCCESS_CODE);
            errorMessage = headJson.optString(REQ_MSG, DEFAULT_ERROR_MESSAGE);
            return (errorCode == SUCCESS_CODE);
        }
        return false;
    }

    public abstract boolean parserBody(String rawResult, JSONObject headerJson);
}
