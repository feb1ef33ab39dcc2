/*
 * Runs a full-screen portrait QR scanner and routes each decoded text. Camera preview and
 * detection start in onStart and stop in onStop. Results come back through onScanQRCodeSuccess,
 * both from the camera and from a gallery image decoded in onActivityResult. A null result shows
 * an alert and resumes scanning. Text that QRCodeInterface.isFuncOfGame accepts is sent to Lua as
 * GAME_FUNC and the scanner closes. Any other text opens QRScanSuccessActivity while detection
 * resumes here.
 */
package com.sybelix.xsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.dalsalia.ddz.R;

import java.util.HashMap;

public class QRScanActivity extends Activity implements QRCodeView.Delegate {
    private static final String TAG = QRScanActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to the gallery pick.
     */
    private static final int REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY = 666;
    /**
     * Static, so it is shared by every instance; onStop resets it along with the button icon.
     */
    private static boolean isFlashOpen = false;
    private CustomZXingView mZXingView;
    private Button flashBtn;
    private Activity mActivity;
    private Context mContext;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_qr_scan);

        // Set before hideNavigationBar, which reaches the window through mActivity.
        this.mActivity = this;   // 当前的activity
        this.mContext = this;
        hideNavigationBar();   // 隐藏虚拟按键

        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        mZXingView.setBackgroundColor(Color.parseColor("#000000"));
        mZXingView.setOnTouchListener(new MyClickListener(new MyClickListener.MyClickCallBack() {
            @Override
            public void oneClick() {

            }

            @Override
            public void doubleClick() {
                //双击-摄像头变焦
                Camera camera = mZXingView.getmCamera();
                if (camera != null) {
                    Camera.Parameters params = camera.getParameters();
                    // Toggles between no zoom and full zoom: with maxZoom 30, a zoom of 0 becomes
                    // 30 and any other value, such as 12, becomes 0. Nothing happens while
                    // getmCamera returns null or zoom is unsupported.
                    int maxZoom = params.getMaxZoom();
                    int curZoom = params.getZoom();

                    if (params.isZoomSupported()) {
                        if (curZoom == 0) {
                            curZoom = maxZoom;
                        } else {
                            curZoom = 0;
                        }
                        params.setZoom(curZoom);
                        camera.setParameters(params);
                    }
                }
            }
        }));

        flashBtn = findViewById(R.id.flash_btn);
        flashBtn.setBackgroundResource(R.drawable.qrcode_flashlight_open);
        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag, icon and light change together; the icon shows what the next tap does, so
                // the open icon appears while the light is off.
                if (QRScanActivity.isFlashOpen) {
                    QRScanActivity.isFlashOpen = false;
                    flashBtn.setBackgroundResource(R.drawable.qrcode_flashlight_open);
                    mZXingView.closeFlashlight();
                } else {
                    QRScanActivity.isFlashOpen = true;
                    flashBtn.setBackgroundResource(R.drawable.qrcode_flashlight_close);
                    mZXingView.openFlashlight();
                }
            }
        });


        //返回上一界面
        Button backBtn = findViewById(R.id.toolbar_left_tv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        TextView galleryBtn = findViewById(R.id.toolbar_right_tv);
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相册
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY);
            }
        });
    }

    //隐藏底部虚拟按键
    public void hideNavigationBar() {
        final View decorView = mActivity.getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION       // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;   // hide status bar
        // With sticky immersive mode a swipe shows the bars briefly and they hide again on their
        // own.
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        // The light goes off with the camera.
        isFlashOpen = false;
        // The icon is reset as well, so it matches isFlashOpen when the activity is shown again.
        flashBtn.setBackgroundResource(R.drawable.qrcode_flashlight_open);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the scanner view before the activity itself is torn down.
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);

        // 无法识别出二维码
        if (result == null) {
            // Detection resumes only from the dialog button.
            new AlertDialog.Builder(QRScanActivity.this)
                    .setTitle("提示")
                    .setMessage("未识别出二维码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // 点击确定后，继续识别二维码.
                            mZXingView.startSpot(); // 开始识别

                        }
                    }).create().show();

        } else if (QRCodeInterface.isFuncOfGame(result)) {
            // 游戏功能的二维码，向lua层发送消息
            HashMap<String, String> postHashMap = new HashMap<String, String>() {{
                // An anonymous HashMap subclass filled in its initializer; it captures result.
                put("QR_funcType", "GAME_FUNC");
                put("QR_result", result);
            }};
            QRCodeInterface.postMsgToLua(QRCodeInterface.createJsonMessage(postHashMap));
            // The scanner closes after a game code, so one scan yields one GAME_FUNC message.
            mActivity.finish();

        } else {
            // 跳转到 二维码扫描成功 的界面
            Intent intent = new Intent();
            intent.putExtra("scanResult", result);
            // Other text is shown and reported to Lua as OTHER by QRScanSuccessActivity, not here.
            intent.setClass(mContext, QRScanSuccessActivity.class);
            mContext.startActivity(intent);

            mZXingView.startSpot(); // 开始识别

        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    /**
     * 接收从相册返回的消息
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_QRCODE_FROM_GALLERY:   //相册选择二维码
                    try {
                        // Detection is restarted before the picked file is decoded; the decoded
                        // text then arrives through the same delegate as a camera result.
                        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别

                        final Uri selectedImage = data.getData();
                        // The file path comes from the MediaStore DATA column of the picked Uri.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor c = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        String picturePath;
                        try {
                            c.moveToFirst();

                            int columnIndex = c.getColumnIndex(filePathColumn[0]);
                            picturePath = c.getString(columnIndex);
                        } finally {
                            c.close();
                        }
                        mZXingView.decodeQRCode(picturePath);

                    } catch (Exception e) {
                        // Any failure, such as a null data Intent or a null cursor, is only
                        // logged, and the pick is dropped.
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }
    }
}
