/*
 * Sends exceptions, logs, user ids, scene tags and key-value data to the Bugly CrashReport
 * library. initCrashReport must be called first: it sets isInit, and each bugly-prefixed method
 * returns without effect until then. The context and activity come from a reflective call to
 * Cocos2dxActivity.getContext, and at crash time a callback attaches the result of the native
 * getLuaStateTraceback. Arguments arrive as strings, so numbers are parsed and empty or invalid
 * input is dropped without error.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.crashreport.inner.InnerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class XLBuglyReport {
	/**
	 * Levels buglyLog accepts after parsing its string argument; each value from 1 to 5 selects
	 * one BuglyLog method, from e up to v.
	 */
	private static final int BuglyLogLevelSilent = 0;
	private static final int BuglyLogLevelError = 1;
	private static final int BuglyLogLevelWarn = 2;
	private static final int BuglyLogLevelInfo = 3;
	private static final int BuglyLogLevelDebug = 4;
	private static final int BuglyLogLevelVerbose = 5;

	/**
	 * Only initCrashReport sets this, and nothing clears it.
	 */
	private static boolean isInit = false;

	private static class Reflection {
		// Calls a static method by name; returns null on any failure
		private static Object invokeStaticMethod(
				String className,
				String methodName,
				Object[] args,
				Class<?>... parameterTypes
		) {
			Object ret = null;
			try {
				Class<?> clsType = Class.forName(className);
				Method mtd = clsType.getDeclaredMethod(methodName, parameterTypes);
				mtd.setAccessible(true);
				ret = mtd.invoke(null, args);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	private static Activity getActivity() {
		try {
			// With null args and no parameter types this finds and calls the zero-argument
			// getContext, since Method.invoke accepts null for an empty argument list; a null or
			// non-Activity result falls through to return null.
			Object obj = Reflection.invokeStaticMethod("org.cocos2dx.lib.Cocos2dxActivity", "getContext", null);
			if (null != obj && obj instanceof Activity) {
				return (Activity)obj;
			}
		} catch (Exception e) {
			Log.w("CrashReport-GameAgent", "Failed to get the current activity from Cocos2dxPlayer");
			e.printStackTrace();
		}

		return null;
	}

	private static Context getApplicationContext() {
		Activity act = getActivity();
		return (act != null) ? act.getApplicationContext() : null;
	}

	public static native String getLuaStateTraceback();

	public static void initCrashReport(String appid) {
		isInit = true;
		
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
		// At crash time the callback returns one extra entry, luaTracestack, for the report; the
		// crash type, message and stack it receives are not used.
		strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
			@Override
			public Map<String, String> onCrashHandleStart(
				int crashType,
				String errorType,
				String errorMessage,
				String errorStack
			) {
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				String luaTracestack = getLuaStateTraceback();
				map.put("luaTracestack", luaTracestack);
				return map;
			}
		});
		CrashReport.initCrashReport(getApplicationContext(), appid, false, strategy);
	}

	public static void buglyReportLuaException(final String msg, final String tracestack) {
		if (!isInit) {
			return;
		}
		if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(tracestack)) {
			return;
		}
		String excName = msg;
		// The name is the message up to and including the first "]" followed by ":"; e.g. "[string
		// \"main\"]:12: oops" gives "[string \"main\"]". A message without "]:" is used whole.
		int index = msg.indexOf("]:");
		if (index != -1) {
			excName = msg.substring(0, index + 1);
		}

		InnerApi.postCocos2dxCrashAsync(6, excName, msg, tracestack);
	}

	public static void buglySetUserId(final String str) {
		if (!isInit) {
			return;
		}
		// An empty or null id is ignored, so it never clears an id set earlier.
		if (TextUtils.isEmpty(str)) {
			return;
		}
		CrashReport.setUserId(str);
	}

	public static void buglySetTag(final String str) {
		if (!isInit) {
			return;
		}
		// Null or non-numeric input is ignored.
		int sceneId;
		try {
			sceneId = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return;
		}
		// getActivity can return null, and that null is passed on unchanged, as in
		// buglyAddUserValue.
		CrashReport.setUserSceneTag(getActivity(), sceneId);
	}

	public static void buglyAddUserValue(final String key, final String value) {
		if (!isInit) {
			return;
		}
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}

		Activity act = getActivity();
		CrashReport.putUserData(act, key, value);
	}

	public static void buglyLog(final String logLevel, final String str) {
		if (!isInit) {
			return;
		}
		// Accepted range is 0 to 5. Level 0 passes the check but logs nothing; a non-numeric level
		// is ignored.
		int level;
		try {
			level = Integer.parseInt(logLevel);
		} catch (NumberFormatException e) {
			return;
		}
		if ((level < BuglyLogLevelSilent || level > BuglyLogLevelVerbose) || TextUtils.isEmpty(str)) {
			return;
		}
		// Every entry shares the luaLog tag, so entries differ only by level and text.
		String tag = "luaLog";
		switch (level) {
		case BuglyLogLevelError:
			BuglyLog.e(tag, str);
			break;
		case BuglyLogLevelWarn:
			BuglyLog.w(tag, str);
			break;
		case BuglyLogLevelInfo:
			BuglyLog.i(tag, str);
			break;
		case BuglyLogLevelDebug:
			BuglyLog.d(tag, str);
			break;
		case BuglyLogLevelVerbose:
			BuglyLog.v(tag, str);
			break;
		case BuglyLogLevelSilent:
		default:
			break;
		}
	}
}
