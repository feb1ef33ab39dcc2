/*
 * Sorts the active connection into one of the NetworkType codes and answers simple questions about
 * such a code. getWorkState does the sorting. Non-cellular transports count as WIFI. Cellular
 * links are typed from their APN name and proxy host, then narrowed to TYPE_2G by subtype name.
 * The result goes into the shared DeviceInfo.networkType, and isConnectByMobile and
 * getNetworkState read that field instead of asking the system. is2G, isWifi, getNetworkName and
 * getNetApn map a code passed in, while getProvider reads the SIM's IMSI or operator code to pick
 * a carrier label.
 */
package com.quavatro.ingkee.common.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.quavatro.ingkee.common.base.device.DeviceInfo;
import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.io.CloseUtils;
import com.quavatro.ingkee.common.base.utils.permission.PermissionChecker;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;

public class Network {

    private static final String TAG = "Network";

    /**
     * Plain int codes rather than an enum; NONE is 1 and UNKNOWN is 0, so a zero-initialised int
     * reads as UNKNOWN, not NONE.
     */
    public static final class NetworkType {
        public static final int NONE = 1; // 网络不可用
        public static final int UNKNOWN = 0; // 未知网络
        public static final int CMWAP = 2;
        public static final int CTWAP = 3;
        public static final int TYPE_2G = 4; //2G网络类型
        public static final int TYPE_3G = 5; //3G网络类型
        public static final int WIFI = 6; //所有WIFI网络
        public static final int WIRED = 7; //有线网络

    }

    /**
     * 网络状态的枚举
     */
    public enum NetworkMode {
        NO_AVAILABLE_NETWORK, //网络不可用
        NET_WORK_OK //网络正常
    }

    /**
     * 当前是否通过移动网络上网
     */
    public static boolean isConnectByMobile() {
        // Any code other than NONE and WIFI counts as mobile, so UNKNOWN, CMWAP, CTWAP, TYPE_2G,
        // TYPE_3G and WIRED all return true.
        if (DeviceInfo.networkType != NetworkType.NONE && DeviceInfo.networkType != NetworkType.WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 当前网络是否可以连接上网络
     *
     * @return true = 网络正常，false = 网络异常（没有网络连接）
     */
    public static NetworkMode getNetworkState() {
        // Only NONE counts as unavailable; UNKNOWN still reports NET_WORK_OK.
        if (DeviceInfo.networkType == NetworkType.NONE) {
            return NetworkMode.NO_AVAILABLE_NETWORK;
        }
        return NetworkMode.NET_WORK_OK;
    }

    /**
     * 是否是2G网
     *
     * @param netType 网络类型
     * @return
     */
    public static boolean is2G(int netType) {
        // The two WAP codes are grouped with TYPE_2G here, so a CMWAP connection counts as 2G.
        if (netType == NetworkType.CMWAP || netType == NetworkType.CTWAP || netType == NetworkType.TYPE_2G) {
            return true;
        }
        return false;
    }

    /**
     * 是否是wifi网
     *
     * @return
     */
    public static boolean isWifi(int netType) {
        // WIRED is a separate code and returns false here, although getNetworkName labels both as
        // wifi.
        if (netType == NetworkType.WIFI) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A proxy host containing this address marks a cellular link as CMWAP in getWorkState.
     */
    private static final String CMWAP_PROXY = "10.0.0.172";
    /**
     * Last non-empty getNetApn result; it keeps its value between calls and is shared by every
     * caller of getWorkState.
     */
    private static String net_apn = "start";
    /**
     * Preferred-APN row of the telephony content provider, queried only below JELLY_BEAN_MR1.
     */
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * 获取apn信息
     *
     * @param context
     * @return int ( 1 网络不可用, 0 未知网络, 2 连接CMWAP, 3 连接CTWAP)
     */
    public static int getWorkState(Context context) {
        String apn = null;
        String proxy = null;
        // Starts as NONE, so a null active NetworkInfo is reported as NONE.
        int networkType = NetworkType.NONE;
        NetworkInfo networkinfo = null;
        try {
            // Any exception from here on is caught by the outer Throwable handler, and the method
            // then returns whatever networkType held at that point.
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            networkinfo = conn.getActiveNetworkInfo();
            if (networkinfo != null) {
                // Ethernet, Bluetooth, dummy and WiMAX links are all reported as WIFI; this method
                // never produces WIRED.
                if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI
                        || networkinfo.getType() == ConnectivityManager.TYPE_ETHERNET
                        || networkinfo.getType() == ConnectivityManager.TYPE_BLUETOOTH
                        || networkinfo.getType() == ConnectivityManager.TYPE_DUMMY
                        || networkinfo.getType() == ConnectivityManager.TYPE_WIMAX) {
                    networkType = NetworkType.WIFI;
                }
            }
            if (networkType != NetworkType.WIFI) {
                if (networkinfo != null) {
                    // From JELLY_BEAN_MR1 on, the APN name comes from the NetworkInfo extra info
                    // and the proxy from the system default proxy host.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        apn = networkinfo.getExtraInfo();
                        proxy = Proxy.getDefaultHost();
                    } else {

                        // Older releases read the preferred APN row directly; the projection puts
                        // apn at column 1 and proxy at column 3.
                        int rowCount = 0;
                        Cursor c = null;
                        try {
                            c = context.getContentResolver().query(PREFERRED_APN_URI,
                                    new String[]{"_id", "apn", "type", "proxy"}, null, null, null);
                            c.moveToFirst();
                            rowCount = c.getCount();
                            // 强制使用系统APN信息，或存在多条APN记录时，取当前连接的APN和代理
                            if (DeviceInfo.apnLookupForced || rowCount > 1) {
                                apn = networkinfo.getExtraInfo();
                                proxy = Proxy.getDefaultHost();
                            } else if (rowCount == 0) {
                                // No preferred APN row: treated as a plain data link with no
                                // proxy, and apn stays null.
                                networkType = NetworkType.TYPE_3G;
                                proxy = "";
                            } else {
                                // Exactly one row: its apn and proxy columns are used directly.
                                if (!c.isAfterLast()) {
                                    apn = c.getString(1);
                                    proxy = c.getString(3);
                                } else {
                                    // The fallback re-queries all columns and takes the user
                                    // column as the APN name; if that lookup throws, apn stays
                                    // null.
                                    Cursor temp = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                                    try {
                                        temp.moveToFirst();
                                        apn = temp.getString(temp.getColumnIndex("user"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        CloseUtils.close(temp);
                                    }

                                    proxy = "";
                                }
                            }
                        } catch (Exception e) {
                            // A failed or null query is logged and treated as no proxy; apn keeps
                            // whatever was set before the failure.
                            e.printStackTrace();
                            proxy = "";
                        } finally {
                            CloseUtils.close(c);
                        }
                    }
                    Logger.info(TAG, String.format("net apn:%s", apn));
                    Logger.info(TAG, String.format("net proxy:%s", proxy));
                    // With a null apn the type stays as set earlier, either NONE or TYPE_3G from
                    // the empty-table case.
                    if (null != apn) {
                        if (!StringUtils.isEmpty(proxy) && proxy.trim().contains(CMWAP_PROXY)) {
                            networkType = NetworkType.CMWAP;
                            Logger.info(TAG, "手机网络有代理地址 " + CMWAP_PROXY);
                        } else if ("cmnet".equalsIgnoreCase(apn)
                                || "3gnet".equalsIgnoreCase(apn) || "uninet".equalsIgnoreCase(apn)
                                || "#777".equalsIgnoreCase(apn) || "ctnet".equalsIgnoreCase(apn) || "internet".equalsIgnoreCase(apn)
                                || "wap.tim.it".equalsIgnoreCase(apn)) {
                            networkType = NetworkType.TYPE_3G;
                        } else if ("ctwap".equalsIgnoreCase(apn)) {
                            networkType = NetworkType.CTWAP;
                        } else if ("cmwap".equalsIgnoreCase(apn) || "3gwap".equalsIgnoreCase(apn) || "uniwap".equalsIgnoreCase(apn) || (null != apn && apn.toLowerCase().indexOf("wap") != -1)) {
                            networkType = NetworkType.CMWAP;
                        } else {
                            networkType = NetworkType.TYPE_3G;
                        }
                    }
                    String mNetTypeStr = networkinfo.getSubtypeName();
                    Logger.info(TAG, String.format("net mNetTypeStr:%s", mNetTypeStr));
                    // Only a TYPE_3G result is refined: subtype "CDMA - 1xRTT" lowercases without
                    // "evdo" and becomes TYPE_2G, "CDMA - EvDo rev. A" stays TYPE_3G, and any GPRS
                    // or EDGE subtype becomes TYPE_2G.
                    if (networkType == NetworkType.TYPE_3G) {
                        if (null != mNetTypeStr && mNetTypeStr.toLowerCase().indexOf("cdma") != -1) {
                            if (mNetTypeStr.toLowerCase().indexOf("evdo") != -1) {
                                networkType = NetworkType.TYPE_3G;
                            } else {
                                networkType = NetworkType.TYPE_2G;
                            }
                        } else if (null != mNetTypeStr && (mNetTypeStr.toLowerCase().indexOf("gprs") != -1
                                || mNetTypeStr.toLowerCase().indexOf("edge") != -1)) {
                            networkType = NetworkType.TYPE_2G;
                        }
                    }
                }
            }
            if (networkType == NetworkType.NONE && networkinfo != null && networkinfo.isConnected()) {
                // DO nothing now , just let next choose.
            }
            // Publishes the result to the shared DeviceInfo field read by isConnectByMobile and
            // getNetworkState.
            if (networkType != DeviceInfo.networkType) { // 重新设置网络类型
                DeviceInfo.networkType = networkType;
            }
            String useNet = getNetApn(networkType);// 实际返回值为wap(代理方式), net(流量方式),其它(包括wifi)
            Logger.info(TAG, String.format("net apn1:%s", useNet));
            if ("wap".equals(useNet)) {// 代理网络
            } else if ("net".equals(useNet)) {// 适用流量网络
            } else {// 其它模式
            }
            // For a SIM that passes isMOBILESim, a null net_apn is reset to empty first, and
            // net_apn takes the new mode only once it has left its initial value.
            if (isMOBILESim()) {
                if (net_apn == null) {
                    net_apn = "";
                }
                if (!"".equals(useNet) && !useNet.equals(net_apn) && net_apn != "start") {
                    if (!"".equals(useNet)) {
                        net_apn = useNet;
                        Logger.info(TAG, String.format("use FreeFlowOpen network set net_apn>>%s", useNet));
                    }
                }
                Logger.info(TAG, String.format("net net_apn:%s", net_apn));
            }
            // Whatever the carrier, a non-empty mode overwrites net_apn; only NONE and UNKNOWN,
            // which map to an empty string, leave it unchanged.
            if (!"".equals(useNet)) {
                net_apn = useNet;
                Logger.info(TAG, String.format("use FreeFlowOpen network set net_apn>>%s", useNet));
            }
            Logger.info(TAG, String.format("net net_apn2:%s", net_apn));
        } catch (Throwable e) {
            // Because Throwable is caught, this method does not throw; a failure before
            // classification yields NONE.
            e.printStackTrace();
        }
        Logger.info(TAG, String.format("net type:%s", networkType));
        return networkType;
    }

    /**
     * Maps a code to its transport mode: net for 2G and 3G, wap for the two WAP codes, wifi for
     * WIFI and WIRED, and an empty string for anything else.
     */
    private static String getNetApn(int state) {
        String value = "";
        switch (state) {
            case NetworkType.TYPE_2G:
            case NetworkType.TYPE_3G:
                value = "net";
                break;
            case NetworkType.CMWAP:
            case NetworkType.CTWAP:
                value = "wap";
                break;
            case NetworkType.WIFI:
            case NetworkType.WIRED:
                value = "wifi";
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Display label for a code. Unlike in is2G, CMWAP and CTWAP get their own labels, TYPE_2G is
     * labelled GPRS, and unknown codes give an empty string.
     */
    public static String getNetworkName(int netType) {
        String value = "";
        switch (netType) {
            case NetworkType.TYPE_3G:
                value = "3G";
                break;
            case NetworkType.TYPE_2G:
                value = "GPRS";
                break;
            case NetworkType.CMWAP:
                value = "Cmwap";
                break;
            case NetworkType.CTWAP:
                value = "ctwap";
                break;
            case NetworkType.WIFI:
            case NetworkType.WIRED:
                value = "wifi";
                break;
            default:
                value = "";
                break;
        }
        return value;
    }

    /**
     * Asks the system directly rather than reading DeviceInfo.networkType; a null active network
     * reads as unavailable.
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getSystemNetworkInfo(context);
        boolean active = false;
        if (info != null) {
            active = info.isAvailable();
        }
        return active;
    }

    /**
     * The result is null when no network is active, so callers must check it.
     */
    public static NetworkInfo getSystemNetworkInfo(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conn.getActiveNetworkInfo();
    }

    /**
     * Reads the cached DeviceInfo.imsi rather than TelephonyManager; an empty IMSI, or one without
     * the prefixes 46000, 46002 or 46007, gives false.
     */
    public static boolean isMOBILESim() {
        boolean ismobilesim = false;
        Logger.info(TAG, String.format("net PhoneInfoConfig.imsi:%s", DeviceInfo.imsi));
        if (StringUtils.isEmpty(DeviceInfo.imsi)) {
            ismobilesim = false;
        } else if (DeviceInfo.imsi.startsWith("46000")
                || DeviceInfo.imsi.startsWith("46002")
                || DeviceInfo.imsi.startsWith("46007")) {// 移动运营商
            ismobilesim = true;
        }
        return ismobilesim;
    }

    // 返回SIM卡所属运营商名称，无权限时返回null
    public static String getProvider() {
        // This default label is returned when the IMSI or operator code matches none of the listed
        // prefixes, or when a lookup throws.
        String provider = "未知";
        // Without the permission the result is null rather than the default label, so callers must
        // handle both.
        if (!PermissionChecker.isGranted()) {
            return null;
        }
        try {

            // Reads the IMSI live from TelephonyManager, unlike isMOBILESim, which uses the cached
            // DeviceInfo.imsi.
            TelephonyManager tm = (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);

            String imsi = tm.getSubscriberId();
            Logger.info(TAG, "getProvider.IMSI:" + imsi);
            if (imsi == null) {
                // With no IMSI, this falls back to the SIM operator code, but only when the SIM is
                // ready. The operator code must match exactly while an IMSI is matched by prefix,
                // so an IMSI starting 46001 and an operator code equal to 46001 select the same
                // label.
                if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                    String operator = tm.getSimOperator();
                    Logger.info(TAG, "getProvider.operator:" + operator);
                    if (operator != null) {
                        if (operator.equals("46000") || operator.equals("46002")
                                || operator.equals("46007")) {
                            provider = "中国移动";
                        } else if (operator.equals("46001")) {
                            provider = "中国联通";
                        } else if (operator.equals("46003")) {
                            provider = "中国电信";
                        }
                    }
                }
            } else {
                if (imsi.startsWith("46000") || imsi.startsWith("46002")
                        || imsi.startsWith("46007")) {
                    provider = "中国移动";
                } else if (imsi.startsWith("46001")) {
                    provider = "中国联通";
                } else if (imsi.startsWith("46003")) {
                    provider = "中国电信";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return provider;
    }
}
