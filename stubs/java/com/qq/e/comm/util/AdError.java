package com.qq.e.comm.util;

/** Stand-in for the Tencent GDT ad SDK's error (not served): a code and its message. */
public class AdError {
    private final int mErrorCode;
    private final String mErrorMsg;

    public AdError(int errorCode, String errorMsg) {
        mErrorCode = errorCode;
        mErrorMsg = errorMsg;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    @Override
    public String toString() {
        return "AdError " + mErrorCode + " " + mErrorMsg;
    }
}
