/*
 * Reads the app's manifest meta-data once into a static flag and exposes it. initXsdkConfig must
 * run before isUseUmengPush, which otherwise returns false.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Shell feature switches, read from the manifest's meta-data: Umeng push is used when the app
 * declares its UMENG_APPKEY.
 */
public class XsdkConfig {
	private static boolean useUmengPush = false;

	public static void initXsdkConfig(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Only the key's presence is checked, not its value; a missing meta-data bundle or a
			// missing key leaves the flag false.
			useUmengPush = appInfo.metaData != null && appInfo.metaData.getString("UMENG_APPKEY") != null;
		} catch (PackageManager.NameNotFoundException e) {
			useUmengPush = false;
		}
	}

	public static boolean isUseUmengPush() {
		return useUmengPush;
	}
}
