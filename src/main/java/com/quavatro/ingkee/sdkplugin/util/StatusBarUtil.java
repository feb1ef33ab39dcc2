/*
 * Tries to give an activity's status bar dark icons over a transparent background, returning
 * whether any route took effect. setStatusBarDarkMode picks the route by API level: below KitKat
 * nothing is done, below Marshmallow only the two reflection-based routines are tried, and from
 * Marshmallow on setMiuiStatusBarDark is tried before the standard SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
 * route. Both reflection routines call setTransparentStatusBar and return false on any reflection
 * failure, so a device without those hidden members falls through to the next option.
 */
package com.quavatro.ingkee.sdkplugin.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    public static boolean setStatusBarDarkMode(Activity activity){
        // One specific device model is excluded before any other check and always gets false.
        if (("MP1503".equals(Build.MODEL))) {
            return false;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (null == activity ) {
            return false;
        }
        Window window = activity.getWindow();
        if (null == window) {
            return false;
        }
        // Below M the result is false when neither reflection routine succeeds, since the platform
        // light status bar flag exists only from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (setMiuiStatusBarDark(window)) {
                return true;
            }
            if (setMeizuStatusBarDark(window)) {
                return true;
            }
        } else {
            if (setMiuiStatusBarDark(window)) {
                return true;
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // This call replaces the flags set a few lines above, leaving LIGHT_STATUS_BAR with
            // LAYOUT_FULLSCREEN; this branch always returns true.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            return true;
        }
        return false;
    }

    private static void setTransparentStatusBar(Window window) {
        if (null == window) {
            return;
        }

        // From Lollipop the window draws the bar itself in a transparent colour with content laid
        // out beneath it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 5.0
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN|View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置6.0以下魅族状态栏
     */
    private static boolean setMeizuStatusBarDark(Window window) {
        if (null == window) {
            return false;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The static field supplies the flag bit, which is ORed into this window's own hidden
            // flags field so that bits already set are kept.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            value |= bit;
            meizuFlags.setInt(lp, value);

            setTransparentStatusBar(window);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            // The changed LayoutParams take effect only when written back here; if a field is
            // missing, an exception is thrown before this point and the method returns false.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置小米状态栏
     */
    private static boolean setMiuiStatusBarDark(Window window) {
        if (null == window) {
            return false;
        }
        boolean result = false;
        Class clazz = window.getClass();
        try {
            int darkModeFlag = 0;
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // result is set before the invoke, so an exception thrown by setExtraFlags still
            // resets it to false through the catch.
            result = true;
            setTransparentStatusBar(window);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }

            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
        } catch (Exception e) {
            result = false;
        }
        return result;
    }
}
