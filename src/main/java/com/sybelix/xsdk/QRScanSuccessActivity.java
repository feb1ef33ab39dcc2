/*
 * Shows the text of a non-game QR scan, reports it to Lua and lets the user copy it.
 * QRScanActivity opens it with the text in the scanResult extra. onCreate trims that text,
 * displays it, posts one JSON message with QR_funcType OTHER through QRCodeInterface, and wires
 * the back and copy buttons.
 */
package com.sybelix.xsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalsalia.ddz.R;

import java.util.HashMap;

public class QRScanSuccessActivity extends Activity {
    private Activity mActivity;
    private Context mContext;
    private String scanResult;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_qr_scan_success);

        this.mActivity = this;   // 当前的activity
        this.mContext = this; // 当前的context
        hideNavigationBar();   // 隐藏虚拟按键

        // 获取intent中的数据
        Intent intent = getIntent();
        // A missing scanResult extra gives null, and trim then throws; after trimming, the shown,
        // sent and copied text all lack surrounding whitespace.
        scanResult = intent.getStringExtra("scanResult").trim();

        // 返回上一界面
        Button backBtn = findViewById(R.id.toolbar_left_tv);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // 右侧为空
        TextView titleRight = findViewById(R.id.toolbar_right_tv);
        // INVISIBLE rather than GONE keeps its space in the layout.
        titleRight.setVisibility(View.INVISIBLE);

        // 呈现二维码结果的 TextView
        TextView resultLabel = findViewById(R.id.qr_scan_result);
        resultLabel.setText(scanResult);

        // 向游戏层发消息
        HashMap<String, String> postHashMap = new HashMap<String, String>() {{
            put("QR_funcType", "OTHER");
            put("QR_result", scanResult);
        }};

        // Sent from onCreate, so each creation of this activity posts one OTHER message, whether
        // or not the user copies.
        QRCodeInterface.postMsgToLua(QRCodeInterface.createJsonMessage(postHashMap));

        Button copyBtn = findViewById(R.id.qr_btn_copy);
        copyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复制二维码结果
                NativeInterface.copyStr(scanResult);

                new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("内容已复制")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // The button only dismisses the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
            }
        });
    }

    //隐藏底部虚拟按键
    public void hideNavigationBar() {
        // Uses mActivity, so it runs only after onCreate has set it.
        final View decorView = mActivity.getWindow().getDecorView();
        int uiOptions =
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION       // hide nav bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;   // hide status bar
        decorView.setSystemUiVisibility(uiOptions);
    }

}
