/*
 * Offers static device helpers reachable from the game, using the running Cocos2dxActivity as the
 * context.
 */
package com.sybelix.xsdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Device services for the game and the screens of this package.
 */
public class NativeInterface {

    /**
     * Puts str on the clipboard as plain text, through the game's activity.
     */
    public static void copyStr(String str) {
        ClipboardManager clipboard = (ClipboardManager) Cocos2dxActivity.getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "text" is only the clip's description; the copied content is str.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", str));
    }
}
