/*
 * Parsed cloud-control reply: the configuration and how long it stays valid.
 */
package com.dalsalia.huyusdk.bean;

/**
 * 云控接口的返回
 */
public class CloudControllerConfigResult {

    public CloudControllerConfig config;
    /** 云控有效期，秒 */
    public int expired;
}
