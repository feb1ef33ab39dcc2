/*
 * Holds one request's outcome: the reply's state, code, data and msg as parsed by
 * HttpClient.ResponseCallback, plus the request url and a message. String fields start empty, not
 * null, so failure-path results still return empty strings.
 */
package com.android.sdklibrary.http;

public class ApiResult {

    /**
     * ResponseCallback compares state with "ok" and "err"; the empty default matches neither, so a
     * reply without a state field reaches neither callback.
     */
    protected String state = "";
    /**
     * Stays 0 when the reply has no code field and on every failure path.
     */
    protected int code;
    protected String data = "";
    protected String url = "";
    protected String message = "";
    protected String extra = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
