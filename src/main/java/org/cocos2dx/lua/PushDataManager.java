/*
 * Stores push values in a process-wide map behind a lazily made singleton; setMapData can also
 * write a value to private shared preferences.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybelix.xsdk.GlobalVariables;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the push data (device token, the last message's fields) for the game to read; with save,
 * a value is also stored in the "PushDataManager" preferences so it outlives the process.
 */
public class PushDataManager {
	private static PushDataManager instance;
	private final Map<String, String> mapData = new HashMap<String, String>();

	public static synchronized PushDataManager getInstance() {
		if (instance == null) {
			instance = new PushDataManager();
		}
		return instance;
	}

	/**
	 * A repeated key replaces the earlier value in memory and, when saved, in the preferences too.
	 */
	public synchronized void setMapData(String key, String value, boolean save) {
		mapData.put(key, value);
		if (save) {
			// Needs GlobalVariables.application to be set before any save.
			SharedPreferences prefs = GlobalVariables.application
					.getSharedPreferences("PushDataManager", Context.MODE_PRIVATE);
			// apply updates the preferences in memory at once and writes them to disk in the
			// background.
			prefs.edit().putString(key, value).apply();
		}
	}
}
