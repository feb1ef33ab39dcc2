/*
 * Concrete builder that holds request settings given through chained setters and hands them back
 * through the parent's hook methods. Its parseAfter override recomputes the cache key by hashing
 * the full query url built from url, commonParamsMap and paramsMap, so once it runs it overwrites
 * any key set earlier with setCacheKey. The url is returned unchanged by urlEncryption, and
 * parseUrlInterceptor produces no url.
 */
package com.quavatro.ingkee.common.network.builder;

import com.quavatro.ingkee.common.base.utils.hash.HashUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultURLBuilder extends AbstractURLBuilder {
    /**
     * Requests are treated as text unless setRequestType picks another REQ_TYPE constant.
     */
    private byte mRequestType = REQ_TYPE_TEXT;
    private String cacheKey;
    private Map<String, String> mAtomParamsMap;
    private LinkedHashMap<String, String> mAtomHeaderMap;
    private Map<String, String> mHttpsCommonParams;


    public void setHttpsCommonParams(Map<String, String> map){
        mHttpsCommonParams = map;
    }
    public DefaultURLBuilder setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public DefaultURLBuilder setAtomParamsMap(Map<String, String> atomParamsMap) {
        mAtomParamsMap = atomParamsMap;
        return this;
    }

    public DefaultURLBuilder setAtomHeaderMap(LinkedHashMap<String, String> atomHeaderMap) {
        mAtomHeaderMap = atomHeaderMap;
        return this;
    }

    public DefaultURLBuilder setRequestType(byte requestType) {
        mRequestType = requestType;
        return this;
    }


    @Override
    protected Map<String, String> getAtomParamsMap() {
        return mAtomParamsMap;
    }

    @Override
    protected LinkedHashMap<String, String> getAtomHeaderMap(String url) {
        return mAtomHeaderMap;
    }

    @Override
    public String parseUrlInterceptor(String url) {
        return null;
    }


    @Override
    protected void parseAfter() {
        parseCacheKey();
    }

    public void parseCacheKey() {
        // Throws IllegalAccessError when url is null or empty, because getUrlStr rejects it.
        cacheKey = parseCacheKey(url, commonParamsMap, paramsMap);
    }

    // The cache key is the hash of the full url with all its parameters.
    private String parseCacheKey(String url, Map<String, Object>... params) {
        return HashUtils.hash(URLBuilderHelper.ins()
                .getUrlStr(url, params));

    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }


    @Override
    public byte getReqType() {
        return this.mRequestType;
    }


    @Override
    public String urlEncryption(String url) {
        return url;
    }

    @Override
    public Map<String, String> getHttpsCommonParams() {
        return mHttpsCommonParams;
    }
}
