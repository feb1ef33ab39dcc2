/*
 * Starts the cocos2d-x engine and then hands this activity to InkeInterface.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.sybelix.xsdk.InkeInterface;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: the cocos2d-x engine runs the Lua game in it.
 */
public class AppActivity extends Cocos2dxActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, so the engine's own activity setup is done first.
		InkeInterface.init(this);
	}
}
