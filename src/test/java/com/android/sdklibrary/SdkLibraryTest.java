/*
 * Asserts what the SDK sends to SdkServer and what it starts. Each test gets the server running,
 * the other app installed, a fresh activity and a configured SdkDirector, then calls one SDK
 * method. It then checks the started intent's extras and the forms the server recorded. The
 * server's form lists are static and only grow across tests, so a test notes a list's size before
 * the call and reads the entry at that index. Waiting relies on SdkLibraryExample's looper-pumping
 * helpers.
 */
package com.android.sdklibrary;

import static com.android.sdklibrary.SdkLibraryExample.OTHER_APP;
import static com.android.sdklibrary.SdkLibraryExample.await;
import static com.android.sdklibrary.SdkLibraryExample.nextStarted;
import static com.android.sdklibrary.SdkLibraryExample.otherApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.android.sdklibrary.admin.SdkDirector;
import com.android.sdklibrary.admin.SdkImplBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.SdkServer;

/** The SDK set up against the stand-in server, with and without the other app. */
@RunWith(RobolectricTestRunner.class)
public class SdkLibraryTest {
    private Activity activity;
    private SdkDirector sdk;

    @Before
    public void setUp() throws Exception {
        SdkServer.start();
        otherApp(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SdkDirector.getInstance(activity, new SdkImplBuilder())
                .setAppId("10001").setAppSecret("cn-secret-10001").setOpenId("o").setAccessToken("t").setId("1");
    }

    /** The other app's screen the intent reaches, checked through the package manager. */
    private static Bundle opened(String action) throws InterruptedException {
        // Besides checking action and package, resolving the intent with MATCH_DEFAULT_ONLY proves
        // it would reach an activity that otherApp registered. That fails if the SDK adds a
        // category or data that the DEFAULT filter rejects.
        Intent intent = nextStarted();
        assertEquals(action, intent.getAction());
        assertEquals(OTHER_APP, intent.getPackage());
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY));
        return intent.getExtras();
    }

    @Test
    public void loginChecksAppWithServerThenOpensOtherAppWithIdAndSecret() throws Exception {
        // Index of this call's form in the shared list; earlier tests may already have added
        // entries.
        int before = SdkServer.appInfoForms.size();
        sdk.cnAuthLogin(activity);
        // Login goes to the cn.cn.sdk action, and the extras carry the id and secret as configured
        // in setUp.
        Bundle extras = opened("cn.cn.sdk");
        assertEquals("10001", extras.getString("appid"));
        assertEquals("cn-secret-10001", extras.getString("appSecret"));
        Map<String, String> form = SdkServer.appInfoForms.get(before);
        assertEquals("cn-secret-10001", form.get("appsecret"));
        assertEquals("", form.get("uid")); // nothing stored: sent empty, not refused as null
    }

    @Test
    public void wrongSecretToastsServerMessage() throws Exception {
        sdk.setAppSecret("wrong").cnAuthLogin(activity);
        // The toast must show exactly the server's message text; await pumps the looper until it
        // is posted.
        await(() -> "appid or appsecret is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected secret must leave no activity start queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void shareLinkCarriesMappedFields() throws Exception {
        sdk.shareLink(activity, SdkDirector.LINK, "https://a.example/u", "https://a.example/t.png", new byte[] {1, 2, 3},
                "title", "name", "content", "page");
        Bundle extras = opened("cn.recently");
        // The mapping is not by parameter name. The argument passed as title lands in cncontent,
        // name in cntitle, and content in backinfo.
        assertEquals(SdkDirector.LINK, extras.getInt("type"));
        assertEquals("https://a.example/u", extras.getString("cnurl"));
        assertEquals("https://a.example/t.png", extras.getString("cnthumb"));
        // Base64 of bytes {1, 2, 3}: 0x010203 splits into the 6-bit groups 0, 16, 8, 3, which
        // encode as A, Q, I, D.
        assertEquals("AQID", extras.getString("cnthumbdata"));
        assertEquals("title", extras.getString("cncontent"));
        assertEquals("name", extras.getString("cntitle"));
        assertEquals("content", extras.getString("backinfo"));
        assertEquals("page", extras.getString("extra"));
        // appName, packageName and appId are not arguments of this call, so they are taken from
        // elsewhere than the caller's share data.
        assertEquals("ddz", extras.getString("appName"));
        assertEquals("com.dalsalia.ddz", extras.getString("packageName"));
        assertEquals("10001", extras.getString("appId"));
    }

    @Test
    public void shareBitmapUploadsFileThenOpensShareWithReturnedUrl() throws Exception {
        int before = SdkServer.shareForms.size();
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The thumbnail is null here, so only the bitmap travels through the upload.
        sdk.shareImage(activity, SdkDirector.IMAGE, image, null, "content", "title", "extra");
        Bundle extras = opened("cn.recently");
        Map<String, String> upload = SdkServer.shareForms.get(before);
        assertEquals("10001", upload.get("appid"));
        assertTrue(upload.get("upfile").endsWith(".png"));
        // The share URL must be the server's shared path plus digits, an underscore and the
        // uploaded file name. For example, upfile x.png gives .../shared/123_x.png, which shows
        // the intent carries the URL the upload returned.
        assertTrue(extras.getString("cnurl").matches("https://open\\.sdk\\.example/connect/shared/\\d+_" + upload.get("upfile")));
        assertEquals(SdkDirector.IMAGE, extras.getInt("type"));
        assertEquals("content", extras.getString("cncontent"));
        assertEquals("title", extras.getString("cntitle"));
        assertEquals("extra", extras.getString("extra"));
    }

    @Test
    public void thumbnailOver40KiBIsRefused() throws Exception {
        int before = SdkServer.appInfoForms.size();
        // 41 * 1024 = 41 984 bytes, one KiB over the 40 KiB limit the test name gives.
        sdk.shareLink(activity, SdkDirector.LINK, "https://a.example/u", null, new byte[41 * 1024], "t", "n", "c", "p");
        await(() -> "图片过大".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle after the toast, so any work queued behind it has run before the no-form
        // and no-start checks below.
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged appInfoForms size proves the SDK never contacted the server for the
        // oversized thumbnail.
        assertEquals(before, SdkServer.appInfoForms.size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notInstalledShowsDialogWhoseActionOpensDownloadPage() throws Exception {
        // With the package deleted, login shows a dialog instead of starting the other app.
        otherApp(false);
        sdk.cnAuthLogin(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.txt2).performClick();
        // Clicking txt2 must both close the dialog and start ACTION_VIEW on the fixed download
        // URL.
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.download.example/wap/share/index", intent.getDataString());
    }
}
