/*
 * Carrier of one error message that never changes after construction; toString wraps it, so new
 * ADError("x") prints ADError{x}.
 */
package com.dalsalia.huyusdk.base.util;

/**
 * 广告错误信息
 */
public class ADError {

    private String message;

    public ADError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ADError{" + message + "}";
    }
}
