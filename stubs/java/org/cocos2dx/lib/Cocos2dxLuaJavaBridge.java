package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the cocos2d-x Lua bridge (engine not served): logs each message handed to Lua. */
public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i("Cocos2dxLuaJavaBridge", "to Lua function " + luaFunctionId + ": " + value);
        // Always 0 and no Lua function runs, unlike the engine's native call.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i("Cocos2dxLuaJavaBridge", "release Lua function " + luaFunctionId);
        return 0;
    }
}
