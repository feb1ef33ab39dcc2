package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
    }
}
