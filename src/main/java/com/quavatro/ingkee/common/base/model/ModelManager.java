/*
 * Holds one ClientParams filled by init from the locale, the package info, Build and the static
 * DeviceInfo fields. CommonParamsManager reads it for every request. AppContext must be set before
 * init, because init reads the package manager through it. Values are copied when init runs, so
 * DeviceInfo changes made later reach requests only after init is called again.
 */
package com.quavatro.ingkee.common.base.model;

import android.content.Context;
import android.os.Build;

import com.quavatro.ingkee.common.base.device.DeviceInfo;
import com.quavatro.ingkee.common.base.utils.AppContext;
import com.quavatro.ingkee.common.network.Network;

import java.util.Locale;

/**
 * Keeps the client's common request params. init() fills them from what PhoneUtil collected, so it
 * runs after PhoneUtil.init().
 */
public class ModelManager {

    private static final ModelManager INSTANCE = new ModelManager();

    private final ClientParams clientParams = new ClientParams();

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public void init() {
        Context context = AppContext.getContext();
        clientParams.languageCode = Locale.getDefault().getLanguage();
        try {
            // A failed package lookup is ignored and leaves clientVersion as it was, so the other
            // params are still filled.
            clientParams.clientVersion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        clientParams.userAgent = DeviceInfo.userAgent;
        clientParams.deviceId = DeviceInfo.deviceId;
        clientParams.imsi = DeviceInfo.imsi;
        clientParams.imei = DeviceInfo.imei;
        clientParams.iccId = DeviceInfo.simSerial;
        // networkType is 0 until Network.getWorkState runs, so an early init reports the name for
        // that value.
        clientParams.connectionType = Network.getNetworkName(DeviceInfo.networkType);
        clientParams.osVersion = Build.VERSION.RELEASE;
        clientParams.cpuInfo = Build.CPU_ABI;
        // An unset memory size is sent as "0".
        clientParams.ramInfo = String.valueOf(DeviceInfo.totalMemorySize);
    }

    /**
     * Package-private: only same-package code such as CommonParamsManager reads it.
     */
    ClientParams getClientParams() {
        return clientParams;
    }
}
