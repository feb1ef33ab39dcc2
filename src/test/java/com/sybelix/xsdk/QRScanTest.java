/*
 * Tests the QR scanner screen and its result screen. Test pictures are real PNGs drawn with
 * ZXing's QR encoder into a temporary folder. The Gallery provider, registered under the media
 * store authority, answers the scanner's query for the picked image with that file's path. Tests
 * open the scanner through QRCodeInterface, then pick from the gallery or simulate the camera, and
 * read what reached Lua from the last bridge log line. A game code goes straight to Lua and closes
 * the scanner, other text opens the result screen, and a picture without a code shows a dialog.
 */
package com.sybelix.xsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.TextView;

import com.dalsalia.ddz.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The QR scanner and its result screen. Decoding runs in Robolectric's default (legacy) graphics mode: its BitmapFactory reads the
 * PNG's real pixels (a blank picture gives no code). The native mode has no library for Linux on
 * Arm, so it is not used.
 */
@RunWith(RobolectricTestRunner.class)

public class QRScanTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Started by each test; openScanner reads the intent it started, and the clipboard is taken
     * from it.
     */
    private AppActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Lua function 7 is the one whose log lines lastToLua parses.
        QRCodeInterface.registerLuaCallFunc(7);
        // Taking the media store authority routes the scanner's image query to Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void gameCodeFromGalleryGoesToLuaAndCloses() throws Exception {
        // A JSON object with a funcType key counts as a game code.
        String code = "{\"funcType\":\"joinRoom\",\"roomId\":\"1024\"}";
        QRScanActivity scan = pickFromGallery(png(code));

        JSONObject msg = lastToLua();
        assertEquals("GAME_FUNC", msg.getString("QR_funcType"));
        assertEquals(code, msg.getString("QR_result"));
        assertTrue(scan.isFinishing());
        // No result screen is started for a game code.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void otherCodeOpensResultScreenThatSendsAndCopies() throws Exception {
        // The surrounding spaces are expected to be trimmed, both on screen and in the Lua
        // message.
        QRScanActivity scan = pickFromGallery(png("  https://example.com/invite?id=5 "));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(QRScanSuccessActivity.class.getName(), next.getComponent().getClassName());
        // The scanner stays open behind the result screen.
        assertFalse(scan.isFinishing());

        QRScanSuccessActivity result = Robolectric.buildActivity(QRScanSuccessActivity.class, next).setup().get();
        String text = "https://example.com/invite?id=5";
        assertEquals(text, ((TextView) result.findViewById(R.id.qr_scan_result)).getText().toString());
        // By the time the result screen is set up, the last Lua message is the OTHER one, carrying
        // the trimmed text.
        JSONObject msg = lastToLua();
        assertEquals("OTHER", msg.getString("QR_funcType"));
        assertEquals(text, msg.getString("QR_result"));

        // Copy puts the text on the clipboard and shows a confirmation dialog with the message
        // checked below.
        result.findViewById(R.id.qr_btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("内容已复制", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void pictureWithoutCodeShowsNoCodeDialog() throws Exception {
        // The log size is counted first, so an unchanged size shows that nothing was sent to Lua.
        int before = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").size();
        QRScanActivity scan = pickFromGallery(png(null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未识别出二维码", shadowOf(dialog).getMessage().toString());
        assertEquals(before, ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").size());
        assertFalse(scan.isFinishing());
    }

    @Test
    public void gameCodeRule() {
        // Only a JSON object holding a funcType key passes; a JSON object without it, a URL that
        // contains the word and a JSON array all fail.
        assertTrue(QRCodeInterface.isFuncOfGame("{\"funcType\":\"joinRoom\"}"));
        assertFalse(QRCodeInterface.isFuncOfGame("{\"roomId\":\"1024\"}"));
        assertFalse(QRCodeInterface.isFuncOfGame("https://example.com/?funcType=joinRoom"));
        assertFalse(QRCodeInterface.isFuncOfGame("[\"funcType\"]"));
    }

    @Test
    public void flashButtonSwitchesIconAndTorch() {
        QRScanActivity scan = openScannerWithCamera();
        Camera camera = ((CustomZXingView) scan.findViewById(R.id.zxingview)).getmCamera();
        Button flash = scan.findViewById(R.id.flash_btn);
        // The button starts with the open icon; each click swaps the icon and turns flash mode on,
        // then off.
        assertEquals(R.drawable.qrcode_flashlight_open, shadowOf(flash.getBackground()).getCreatedFromResId());

        flash.performClick();
        assertEquals(R.drawable.qrcode_flashlight_close, shadowOf(flash.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getParameters().getFlashMode());

        flash.performClick();
        assertEquals(R.drawable.qrcode_flashlight_open, shadowOf(flash.getBackground()).getCreatedFromResId());
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void doubleTapTogglesZoomSingleTapDoesNot() {
        QRScanActivity scan = openScannerWithCamera();
        CustomZXingView view = scan.findViewById(R.id.zxingview);
        Camera.Parameters params = view.getmCamera().getParameters();
        // Declares zoom support with a maximum of 30 and starts at zoom 0; one tap must leave it
        // at 0, and each double tap toggles between 0 and 30.
        params.set("zoom-supported", "true");
        params.set("max-zoom", 30);
        params.setZoom(0);

        taps(view, 1);
        assertEquals(0, view.getmCamera().getParameters().getZoom());
        taps(view, 2);
        assertEquals(30, view.getmCamera().getParameters().getZoom());
        taps(view, 2);
        assertEquals(0, view.getmCamera().getParameters().getZoom());
    }

    private QRScanActivity openScanner() {
        QRCodeInterface.openQRScan();
        Intent open = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(QRScanActivity.class, open).setup().get();
    }

    /** A back camera with a flash, and the preview surface created. */
    private QRScanActivity openScannerWithCamera() {
        // Registers camera 0 with default info and declares the flash feature before the scanner
        // opens.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(game.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        QRScanActivity scan = openScanner();
        SurfaceView preview = (SurfaceView) ((CustomZXingView) scan.findViewById(R.id.zxingview)).getChildAt(0);
        // The fake surface holder does not report creation by itself, so every registered callback
        // is told the surface exists, as Android does when the preview appears.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    private QRScanActivity pickFromGallery(String path) {
        // Gallery.query reads this static path, so it has to be set before the pick result
        // arrives.
        Gallery.path = path;
        QRScanActivity scan = openScanner();
        // The toolbar's right text starts the gallery pick, checked below by its action.
        scan.findViewById(R.id.toolbar_right_tv).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result's data is the pick URI with "1" appended, as one chosen item; Gallery answers
        // any URI the same way.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(pick.getData(), "1")));
        return scan;
    }

    private static void taps(CustomZXingView view, int count) {
        for (int i = 0; i < count; i++) {
            // Each tap is a down and an up 50 ms later at the same point.
            long now = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Advances the main looper by the double-tap timeout, so any tap handling delayed by
        // gesture detection has run before zoom is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    private static JSONObject lastToLua() throws Exception {
        // Looks only at the last bridge log line and fails unless it is a function-7 message.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        String last = logs.get(logs.size() - 1).msg;
        assertTrue(last, last.startsWith("to Lua function 7: "));
        return new JSONObject(last.substring("to Lua function 7: ".length()));
    }

    /** A PNG file holding the text as a QR code, or a blank one for null. */
    private String png(String text) throws Exception {
        // Draws 300 by 300 pixels, black where the matrix bit is set and white elsewhere; for
        // null, BitMatrix(300) has no bits set, so the picture is all white and holds no code.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        BitMatrix matrix = text == null ? new BitMatrix(300) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // The TemporaryFolder rule removes the file after the test.
        File file = tmp.newFile();
        ImageIO.write(image, "png", file);
        return file.getPath();
    }

    /** The gallery's media store: answers each query with the DATA path of the picked picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; tests set it through
         * pickFromGallery.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Builds the cursor on the caller's projection and adds one row holding the path,
            // whatever the URI or selection.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
