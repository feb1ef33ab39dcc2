/*
 * Builder variant that takes its atom parameters from CommonParamsManager when it is constructed.
 * Its urlEncryption logs each url it is given and returns it unchanged. Its getHttpsCommonParams
 * derives the https common parameters from the current url on every call rather than from a stored
 * map.
 */
package com.quavatro.ingkee.common.network.builder;

import com.quavatro.ingkee.common.base.model.CommonParamsManager;
import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.hash.HashUtils;
import com.quavatro.ingkee.common.network.http.HttpsUtils;

import java.util.Map;

public class InkeURLBuilder extends DefaultURLBuilder {

    public InkeURLBuilder() {
        setRequestType(REQ_TYPE_TEXT);
        setAtomParamsMap(CommonParamsManager.get().getParams());
    }


    @Override
    protected void parseAfter() {
        parseCacheKey();

    }

    @Override
    public void parseCacheKey() {
        // The parent's cacheKey field is private, so the hashed key is stored through setCacheKey.
        setCacheKey(parseCacheKey(url, commonParamsMap, paramsMap));
    }

    private String parseCacheKey(String url, Map<String, Object>... params) {
        return HashUtils.hash(URLBuilderHelper.ins()
                .getUrlStr(url, params));

    }

    @Override
    public String parseUrlInterceptor(String url) {
        return null;
    }

    @Override
    public String urlEncryption(String urlString) {
        Logger.info("DefaultURLBuilder", "getUrl=" + urlString);
        return urlString;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return HttpsUtils.getAstParamMap(url, HttpsUtils.isHttpsRequest(url));
    }
}
