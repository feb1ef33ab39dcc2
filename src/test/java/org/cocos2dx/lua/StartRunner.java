package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sybelix.xsdk.QRCodeInterface;
import com.sybelix.xsdk.QRScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Robolectric creates AGApplication from the manifest, then the launcher
 * AppActivity opens; the game's part (its bridge calls) follows. Run with -Drobolectric.logging=stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    @Test
    public void start() throws Exception {
        System.out.println("== AppActivity (the game's activity) opens");
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== started: " + activity.getClass().getName());

        System.out.println("== Lua: QRCodeInterface.registerLuaCallFunc(2); QRCodeInterface.openQRScan()");
        QRCodeInterface.registerLuaCallFunc(2);
        QRCodeInterface.openQRScan();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        QRScanActivity scanner = Robolectric.buildActivity(QRScanActivity.class, scan).setup().get();
        System.out.println("== scanner open: " + scanner.getClass().getName());
    }
}
