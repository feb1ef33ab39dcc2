/*
 * Parsed reply of the statistics call, holding only its result code.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 统计接口的返回，1 为已接收
 */
public class StatResult {

    public int result;
}
