/*
 * Passes QR scan results from Java to a single Lua function. The handle in gCallFuncHandler is
 * shared by every call, openQRScan starts QRScanActivity on the UI thread, and postMsgToLua
 * delivers a message on the GL thread, where the Lua state runs. isFuncOfGame and
 * createJsonMessage build the parts of that message.
 */
package com.sybelix.xsdk;

import android.content.Intent;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Static bridge between the Lua game layer and the QR scan screens. Lua registers the function
 * that gets the scan results (registerLuaCallFunc) and opens the scanner (openQRScan); each
 * result reaches that function as a JSON string with "QR_funcType" (GAME_FUNC or OTHER) and
 * "QR_result".
 */
public class QRCodeInterface {
    private final static String TAG = "QRCodeInterface";

    private static int gCallFuncHandler = -1; // 接收主函数, -1: none

    /**
     * Opens the scanner over the game's activity.
     */
    public static void openQRScan() {
        Log.i(TAG, "openQRScan");
        // Assumes the cocos context is the game's Cocos2dxActivity; the cast fails otherwise.
        final Cocos2dxActivity activity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        // startActivity is queued on the UI thread, because Lua calls in from the GL thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new Intent(activity, QRScanActivity.class));
            }
        });
    }

    /**
     * Stores the Lua function that postMsgToLua calls, releasing any handle held before so the
     * bridge does not keep it.
     */
    public static void registerLuaCallFunc(int callfunc) {
        if (gCallFuncHandler != -1) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(gCallFuncHandler); // 先将其释放
        }

        // Passing -1 clears the registration, so later messages are dropped.
        gCallFuncHandler = callfunc; // 保存 lua回调函数
    }

    /**
     * A code is a game code when its text is a JSON object with a "funcType" member, the
     * game function Lua is to run, e.g. {"funcType":"joinRoom","roomId":"1024"}. Any other text
     * (URLs, plain words, other JSON) is not.
     */
    public static boolean isFuncOfGame(String result) {
        try {
            // Only the top level is checked: {"data":{"funcType":1}} is not a game code, and a
            // JSON array or text that fails to parse gives false.
            return new JSONObject(result).has("funcType");
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The map as the text of a JSON object.
     */
    public static String createJsonMessage(HashMap<String, String> map) {
        // Each entry becomes a string member of the object.
        return new JSONObject(map).toString();
    }

    // 调用此函数向lua 层发送消息
    public static void postMsgToLua(final String message) {
        // 向OpenGL渲染线程中提交任务。 帮定事件需要在渲染线程中执行。
        ((Cocos2dxActivity) Cocos2dxActivity.getContext()).runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // -1 means no function is registered; the message is then dropped.
                if (gCallFuncHandler != -1) { // invoke lua script
                    Log.v(TAG, "postMsgToLua");
                    // The handle is read when the task runs, not when it was posted, so a message
                    // goes to whichever function is registered at that moment.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(gCallFuncHandler, message);
                }
            }
        });
    }
}
