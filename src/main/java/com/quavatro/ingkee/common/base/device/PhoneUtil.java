/*
 * Collects device and SIM details into the static DeviceInfo fields and keeps a stable device ID
 * in plugin preferences. init opens PluginPrefs before running collectPhoneInfo, because the
 * device-ID methods read and write it. collectPhoneInfo reads telephony values, derives MCC and
 * MNC, resolves the device ID, normalises the line-1 phone number, and then fills the serial,
 * network state and memory size. The device ID comes from the cached "PHONE_DEVI" preference when
 * it passes isIllegalDeviceId. Otherwise a fallback is built from hardware values, or from random
 * letters, and is saved asynchronously.
 */
package com.quavatro.ingkee.common.base.device;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.location.Criteria;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.base.utils.Logger;
import com.quavatro.ingkee.common.base.utils.hash.HashUtils;
import com.quavatro.ingkee.common.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.common.base.utils.text.StringUtils;
import com.quavatro.ingkee.common.network.Network;
import com.quavatro.ingkee.sdkplugin.R;
import com.quavatro.ingkee.sdkplugin.util.PluginPrefs;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.util.Locale;

@SuppressLint(value = {
        "NewApi"
})
@TargetApi(value = Build.VERSION_CODES.HONEYCOMB)
public class PhoneUtil {
    private static final String TAG = "PhoneUtil";


    // Returns true only when the location manager has at least one enabled provider and the GPS
    // provider is enabled; a missing context or service gives false.
    public static boolean isGpsEnabled() {
        Context context = AppContext.getContext().getApplicationContext();
        if(context != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if(manager != null) {                
                if (null != manager.getBestProvider(new Criteria(), true)) {
                    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }
            }
        }
        return false;
    }

    // Runs after formatPhoneNumber in collectPhoneInfo and changes only a 14-character value
    // starting with "+86", dropping its first three characters; e.g. "+8612345678901" becomes
    // "12345678901".
    private static void trimChinaCountryCode() {
        String phoneNumStr = DeviceInfo.phoneNumber;
        if (!StringUtils.isEmpty(phoneNumStr)) {
            if (phoneNumStr.length() == 14 && phoneNumStr.startsWith("+86")) {
                DeviceInfo.phoneNumber = phoneNumStr.substring(3);
            }
        }
    }

    // Tries three sources in order and keeps the first non-empty one: Build.SERIAL, then the
    // ro.serialno system property read by reflection, then /proc/cpuinfo. Each step's failure is
    // swallowed so the next step still runs. readCpuSerial never returns null, so a run that
    // reaches it yields either the parsed serial or its fixed default.
    private static String getDeviceSerial() {
        String serial = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                serial = null;
            } else {
                try {
                    serial = getSerial();
                } catch (Exception e) {
                }
            }
            if (StringUtils.isEmpty(serial)) {
                try {
                    Class c = Class.forName("android.os.SystemProperties");
                    Method get = c.getMethod("get", String.class);
                    // SystemProperties.get is static, so the first argument to invoke is ignored
                    // and only "ro.serialno" matters.
                    serial = (String) get.invoke(c, "ro.serialno");
                } catch (Exception e) {
                }
            }
            if (StringUtils.isEmpty(serial)) {
                serial = readCpuSerial();
            }

        } catch (Exception ignored) {
        }
        return serial;
    }

    private static String getSerial() {
        return Build.SERIAL;
    }

    // Reads at most 99 lines and takes the trimmed text after the first ':' on the first line
    // containing "Serial". If no such line is found or the read fails, the fixed default is
    // returned. The process is destroyed afterwards, which also closes its streams.
    private static String readCpuSerial() {
        String result = "0000000000000000";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            for (int i = 1; i < 100; i++) {
                String str = input.readLine();
                if (str != null) {
                    if (str.indexOf("Serial") > -1) {
                        result = str
                                .substring(str.indexOf(":") + 1, str.length())
                                .trim();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Manufacturer, model and Android version, e.g. "Google Pixel 8 Android 14".
     */
    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Opens the preferences that keep the device ID, then collects the phone's details into
     * DeviceInfo.
     */
    public static void init() {
        PluginPrefs.init(AppContext.getContext());
        collectPhoneInfo();
    }

    // Queries AudioManager directly, with no null check on the context or the service.
    public static boolean isWiredHeadsetOn() {
        AudioManager audioManager =
                (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);

        return audioManager.isWiredHeadsetOn();
    }

    // Fills DeviceInfo in place, and returns early with DeviceInfo unchanged when there is no
    // application context. The telephony reads, device ID and memory size share one try block, so
    // a failure partway leaves the later fields at their previous values. The phone number,
    // serial, network state and context flag are set after that block whatever happened inside it.
    public static void collectPhoneInfo() {

        Context ctx = AppContext.getContext().getApplicationContext();
        if (null == ctx) return;

        TelephonyManager telephonyManager =
                (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        try {
            // DEVICE_IMEI
            String imei = telephonyManager.getDeviceId();

            // SIM_IMSI
            String imsi = telephonyManager.getSubscriberId();

            // SIM IC CARD
            String simIccid = telephonyManager.getSimSerialNumber();

            // mobile provider name string
            String mNetworkOperatorName = Network.getProvider();

            // countryIso(e.g. cn or us)
            String mNetworkCountryIso = telephonyManager.getNetworkCountryIso();

            // mcc OPerator
            String mNetworkOperator = telephonyManager.getNetworkOperator();
            // mcc
            String mcc = "";
            // mnc
            String mnc = "";

            if (!TextUtils.isEmpty(mNetworkOperator)) {
                // The MCC is the first three characters of the operator code and the MNC the rest,
                // e.g. "46000" gives "460" and "00".
                if (mNetworkOperator.length() > 3) {
                    mcc = mNetworkOperator.substring(0, 3);
                    if (mNetworkOperator.length() >= 5) {
                        mnc = mNetworkOperator.substring(3);
                    }
                }
            }

            // Nulls become empty strings, and empty operator, country, MCC and MNC values get
            // fixed "unknown" labels, so none of these fields is null once the block completes.
            DeviceInfo.imei = null == imei ? "" : imei;
            DeviceInfo.imsi = null == imsi ? "" : imsi;
            DeviceInfo.simSerial = null == simIccid ? "" : simIccid;
            DeviceInfo.manufacturer = Build.MANUFACTURER;
            DeviceInfo.deviceId = getDeviceId();
            DeviceInfo.operatorName = TextUtils.isEmpty(mNetworkOperatorName) ? "未知运营商" : mNetworkOperatorName;
            DeviceInfo.countryCode = TextUtils.isEmpty(mNetworkCountryIso) ? "未知CountryCode" : mNetworkCountryIso;
            DeviceInfo.mobileCountryCode = TextUtils.isEmpty(mcc) ? "未知mobilCountryCode" : mcc;
            DeviceInfo.mobileNetCode = TextUtils.isEmpty(mnc) ? "未知mobilNetCode" : mnc;
            DeviceInfo.placeholderInfo = getEmptyPlaceholder();
            DeviceInfo.blankInfo = getBlankValue();

            //内存总大小
            DeviceInfo.totalMemorySize = getTotalMemorySize();
        } catch (Exception ex) {

            ex.printStackTrace();

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // Tries again when the try block failed before or during getDeviceId, or left an empty or
        // listed-illegal ID.
        if (isIllegalDeviceId(DeviceInfo.deviceId)) {
            DeviceInfo.deviceId = getDeviceId();
        }

        // If There's a SIM Card Inserted...
        int simState = telephonyManager.getSimState();
        // Without a SIM the number is set to empty. With a SIM, a failure in getLine1Number or in
        // formatting is caught, and a null result is also turned into an empty string.
        if (TelephonyManager.SIM_STATE_ABSENT != simState) {
            try {
                DeviceInfo.phoneNumber = telephonyManager.getLine1Number();
                Logger.info(TAG, "get phone line1:>>" + DeviceInfo.phoneNumber);
                DeviceInfo.phoneNumber = formatPhoneNumber(DeviceInfo.phoneNumber);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            if (null == DeviceInfo.phoneNumber) {
                DeviceInfo.phoneNumber = "";
            }
        } else {
            DeviceInfo.phoneNumber = "";
        }

        trimChinaCountryCode();

        DeviceInfo.userAgent = Build.MANUFACTURER + Build.MODEL;
        DeviceInfo.serial = getDeviceSerial();
        DeviceInfo.networkState = Network.getWorkState(AppContext.getContext().getApplicationContext());
        // isAppContextReady also sets DeviceInfo.contextReady to true itself when the context
        // exists, so this assignment stores the same result.
        DeviceInfo.contextReady = isAppContextReady();

    }

    private static boolean isAppContextReady() {
        boolean ready = true;
        if (null != AppContext.getContext().getApplicationContext()) {
            DeviceInfo.contextReady = true;
        } else {
            ready = false;
        }
        return ready;
    }

    // Prefers the cached preference value. A new ID is generated, and saved for later calls, only
    // when that value is empty or matches the illegal list.
    public static String getDeviceId() {
        String deviceId = getCachedDeviceId();
        if (isIllegalDeviceId(deviceId)) {
            deviceId = generateFallbackDeviceId();
        }
        return deviceId;
    }

    /**
     * 生成设备号：
     * 依次尝试imei、序列号、硬件参数（含wifi mac）拼接串的哈希，最后为随机串的哈希
     */
    private static String generateFallbackDeviceId() {
        String deviceId = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (null != telephonyManager) {
                deviceId = telephonyManager.getDeviceId();
            }

            // Build.SERIAL is the second candidate, used when the IMEI is null, empty or listed as
            // illegal.
            if (isIllegalDeviceId(deviceId)) {
                deviceId = Build.SERIAL;
            }

            //如果取不到串号，将wifi mac地址、硬件序列号及相关硬件参数值按拼接的字符串串转化作为基本值生成
            if (isIllegalDeviceId(deviceId)) {
                // StringBuilder appends a null IMEI or a null MAC as the text "null", while a null
                // Android ID is replaced by a space. The key is therefore never empty, and the
                // check below passes unless the whole key equals a listed illegal value.
                StringBuilder rawKeyBuilder = new StringBuilder();
                if (null != telephonyManager) {
                    rawKeyBuilder.append(telephonyManager.getDeviceId());
                }
                rawKeyBuilder.append(Build.SERIAL);
                String androidId = Settings.Secure.getString(
                        AppContext.getContext().getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                rawKeyBuilder.append(null == androidId ? " " : androidId);
                rawKeyBuilder.append(Build.BOARD)
                        .append(Build.BRAND)
                        .append(Build.CPU_ABI)
                        .append(Build.DEVICE)
                        .append(Build.DISPLAY)
                        .append(Build.HOST)
                        .append(Build.ID)
                        .append(Build.MANUFACTURER)
                        .append(Build.MODEL)
                        .append(Build.PRODUCT)
                        .append(Build.TAGS)
                        .append(Build.TYPE)
                        .append(Build.USER)
                        .append(Build.FINGERPRINT);

                String macAddress = getWifiMacAddress();
                String rawKey = rawKeyBuilder.append(macAddress).toString();
                if (!isIllegalDeviceId(rawKey)) {
                    deviceId = HashUtils.hash(rawKey);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isIllegalDeviceId(deviceId)) {  // 仍拿不到硬件ID，基于随机值生成设备ID
            deviceId = HashUtils.hash(randomLetters(16));
        }

        // Every path through this method persists the ID, the random one included. Once the save
        // commits, getCachedDeviceId returns that ID, so even a random ID stays stable across
        // later calls.
        saveDeviceId(deviceId);
        return deviceId;
    }

    // An ID is illegal when it is empty or when it equals, ignoring case, any entry of the
    // sdk_illegal_devi string array resource; the resource is read on every call.
    private static boolean isIllegalDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || StringUtils.isEmpty(deviceId)) {
            return true;
        }

        String[] illegalDevi = AppContext.getResources().getStringArray(R.array.sdk_illegal_devi);
        for (String illegal : illegalDevi) {
            if (deviceId.equalsIgnoreCase(illegal)) {
                return true;
            }
        }

        return false;
    }

    // Returns the stored "PHONE_DEVI" value, or "" when it is absent; callers judge whether it is
    // usable through isIllegalDeviceId.
    private static String getCachedDeviceId() {
        String deviceId = PluginPrefs.getString("PHONE_DEVI", "");
        if (isIllegalDeviceId(deviceId) && !StringUtils.isEmpty(deviceId)) {
            PluginPrefs.putString("PHONE_DEVI", deviceId);
            PluginPrefs.commitEditor();
        }

        return deviceId;
    }

    // The write runs as a task on the RxExecutors.Io executor, so the caller does not wait for it;
    // until the commit happens, a read of "PHONE_DEVI" can still return the old value.
    private static void saveDeviceId(final String deviceId) {
        RxExecutors.Io.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginPrefs.putString("PHONE_DEVI", deviceId);
                    PluginPrefs.commitEditor();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Math.random() is in [0, 1), so the index is always 0 to 25; e.g. 0.999 * 26 = 25.97
    // truncates to 25, the letter z.
    private static String randomLetters(int length) {
        StringBuilder stringBuilder = new StringBuilder();
        final String bins = "abcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < length; i++) {
            stringBuilder.append(bins.charAt((int) (Math.random() * 26)));
        }
        return stringBuilder.toString();
    }

    // Returns the connection's MAC address in lower case, or null when the service, the connection
    // info or the address is missing, or when a call throws.
    private static String getWifiMacAddress() {
        String wifiMacAddress = null;
        try {
            WifiManager wifi = (WifiManager) AppContext.getContext().getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (null != wifi) {
                WifiInfo info = wifi.getConnectionInfo();
                if (null != info && null != info.getMacAddress()) {
                    return info.getMacAddress().toLowerCase(Locale.getDefault());
                }
            }
            if (null != wifiMacAddress) {
                return wifiMacAddress.replace(":", "").toLowerCase(Locale.getDefault());
            }
        } catch (Exception ignored) {
        }

        return wifiMacAddress;
    }

    // Reads only the first line of /proc/meminfo, takes the text from "MemTotal:" onward and keeps
    // its digits as kilobytes; e.g. "MemTotal: 3825480 kB" gives 3825480 * 1024 = 3917291520
    // bytes. Multiplying by 1024L makes the product a long, so kilobyte counts above
    // Integer.MAX_VALUE / 1024 do not overflow. An I/O error leaves the result at 0.
    private static long getTotalMemorySize() {

        long size = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");

            BufferedReader br = new BufferedReader(fileReader, 2048);

            String memInfo = br.readLine();
            //查找MemTotal:这一行
            memInfo = memInfo.substring(memInfo.indexOf("MemTotal:"));
            br.close();
            //去掉所有非数字
            String numString = memInfo.replaceAll("\\D+", "");
            //kB转为字节
            size = Integer.parseInt(numString) * 1024L;
        } catch (IOException e) {
            e.printStackTrace();

            Logger.info(TAG, "getTotalMemorySize: --" + 0L);
        }
        return size;

    }

    private static String getBlankValue() {
        return "";
    }


    private static String getEmptyPlaceholder() {
        return "";
    }

    // Only inputs of at least 11 characters are changed: "+86" and then every "+" are removed, and
    // if more than 11 characters remain, only the last 11 are kept. For example, "008612345678901"
    // (15 characters, no plus) becomes "12345678901". Shorter inputs come back unchanged, and null
    // or empty input gives "".
    private static String formatPhoneNumber(String line) {
        if (StringUtils.isEmpty(line)) {
            line = "";
        } else {
            // 尽量只保留11位数字
            int i = line.length();
            if (i >= 11) {
                line = line.replace("+86", "");
                line = line.replace("+", "");

                i = line.length();
                if (i > 11) {
                    int backward = line.length() - 11;
                    line = line.substring(backward);
                }
            }
        }
        return line;
    }

    // Compares the brand exactly, so letter case matters.
    public static boolean isOppoDevice() {
        return Build.BRAND.equals("OPPO");
    }
}
