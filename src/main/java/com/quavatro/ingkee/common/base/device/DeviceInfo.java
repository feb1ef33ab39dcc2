/*
 * A set of static fields written by device probes and read when the request params are built.
 * Nothing here initialises them, so until they are set they hold null, 0 or false.
 * ModelManager.init copies several of them, so later changes are not seen until init runs again.
 */
package com.quavatro.ingkee.common.base.device;

/**
 * What PhoneUtil.collectPhoneInfo and Network.getWorkState learnt about the device, kept for the
 * common request params.
 */
public class DeviceInfo {

    public static String phoneInfo;

    public static String phoneNumber;
    public static String imei;
    public static String imsi;
    /**
     * Copied into the params as the ICC id.
     */
    public static String simSerial;
    public static String manufacturer;
    public static String deviceId;
    public static String operatorName;
    public static String countryCode;
    public static String mobileCountryCode;
    public static String mobileNetCode;
    public static String placeholderInfo;
    public static String blankInfo;
    public static String userAgent;
    public static String serial;

    /**
     * Copied into the params as a decimal string, so an unset value goes out as "0".
     */
    public static long totalMemorySize;
    public static int networkState;
    /**
     * Starts as UNKNOWN (0) until Network.getWorkState sets it.
     */
    public static int networkType;

    /**
     * When true, Network.getWorkState takes the APN from the connection even with one stored APN.
     */
    public static boolean apnLookupForced;
    public static boolean contextReady;
}
