/*
 * Base for response parsers: subclasses fill outcome state while parsing, namely the headers,
 * error code and message, success and cache flags, and the request's parameter entity. parseHeader
 * turns the raw text into a JSONObject and decides isSuccess through the abstract
 * isSuccess(JSONObject). The parser and parserBody methods are left to subclasses. clone uses
 * Object.clone, so the copy shares the headers and paramEntity references with the original.
 */
package com.quavatro.ingkee.common.network.http.responser;

import android.text.TextUtils;

import com.quavatro.ingkee.common.network.http.param.IParamEntity;

import okhttp3.Headers;

import org.json.JSONObject;

public abstract class AbstractResponser implements Cloneable {

    private static final String TAG = AbstractResponser.class.getSimpleName();
    public Headers headers;
    /**
     * Stays -1 until parsing sets it; the non-JSON path in parseHeader sets it to 0.
     */
    protected int errorCode = -1;
    public String errorMessage;
    protected boolean isCache = false;
    public boolean isSuccess = false;
    public IParamEntity paramEntity;

    public AbstractResponser() {
    }

    /**
     * Entry point for a raw response string; subclasses decide how parseHeader and body parsing
     * combine.
     */
    public abstract void parser(String rawResult);

    public abstract boolean parserBody(String rawResult, JSONObject headerJson);

    public abstract boolean isSuccess(JSONObject headJson);

    public boolean isCache() {
        return isCache;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setCache(boolean val) {
        this.isCache = val;
    }

    @Override
    public AbstractResponser clone() throws CloneNotSupportedException {
        return (AbstractResponser) super.clone();
    }

    public JSONObject parseHeader(String rawResult) {
        JSONObject headJson = null;
        // For null or empty text, isSuccess keeps its previous value (false on a fresh instance)
        // and an empty object is returned.
        if (!TextUtils.isEmpty(rawResult)) {
            try {
                headJson = new JSONObject(rawResult);
                // The subclass check runs only after the text has parsed as a JSON object.
                this.isSuccess = isSuccess(headJson);
            } catch (Exception e) {
                // A response that is not a JSON object counts as success
                this.errorCode = 0;
                this.isSuccess = true;
                e.printStackTrace();
            }
        }
        // The result is never null, so callers can call opt methods on it without checking.
        return headJson == null ? new JSONObject() : headJson;
    }


    public void setParamEntity(IParamEntity paramEntity) {
        this.paramEntity = paramEntity;
    }

    /**
     * The entity comes back typed as Object although the field is an IParamEntity, so callers must
     * cast it.
     */
    public Object getParamEntity() {
        return paramEntity;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Headers getHeaders() {
        return headers;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }
}
