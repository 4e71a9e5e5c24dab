/*
 * Reads a QR code, either live through ScanBarCodeFragment or from a picture picked from the
 * album, and returns the decoded text to the caller. onCreate inflates the layout, initView finds
 * the fragment and gives it a styled ViewScanView overlay, and initEvent then attaches the click
 * and decode listeners. This order matters because initEvent uses the views that initView finds. A
 * successful decode finishes with result code 100 and a "barCode" extra, which WebActivity reads.
 */
package com.aliyun.iot.aep.page.debug.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.page.util.ViewScanView;
import com.aliyun.iot.aep.sdk.scan.manager.OnDecodeOverListener;
import com.aliyun.iot.ilop.BaseActivity;

public class WebScanActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WebScanActivity";

    public ScanBarCodeFragment mScanFrament;
    public ViewScanView        mViewScanView;

    public View     mBack;
    public TextView mAlbum;

    /**
     * Scales dp by the screen density; for example, 14dp at density 3.0 gives 42.0 px.
     */
    public static double convertDp2Px(Context context, float dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    /**
     * Both success callbacks end the activity with the decoded text. A live decode failure does
     * nothing here, while a failed picture decode shows a toast and keeps the screen open.
     */
    public class MyOnDecodeOverListener implements OnDecodeOverListener {
        @Override
        public void onDecodeSucess(String barCode) {
            ALog.d(TAG, barCode);
            Toast.makeText(getApplicationContext(), barCode, Toast.LENGTH_SHORT).show();
            finishWithRequest(100, barCode);
        }

        @Override
        public void onDecodeFail() {

        }

        @Override
        public void onDecodeSucessFormPic(String barCode) {
            ALog.d(TAG, barCode);
            Toast.makeText(getApplicationContext(), barCode, Toast.LENGTH_SHORT).show();
            finishWithRequest(100, barCode);


        }

        @Override
        public void onDecodeFailFromPic() {
            ALog.d(TAG, "pic decode fail!");
            Toast.makeText(getApplicationContext(), "该图片未发现二维码信息!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarColorWhite();
        setContentView(R.layout.activity_scan_barcode);
        initView();
        initEvent();
    }

    private void initEvent() {
        mAlbum.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mScanFrament.setOnDecodeOverListener(new MyOnDecodeOverListener());
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= 11) {
            mScanFrament = (ScanBarCodeFragment) getSupportFragmentManager().findFragmentById(R.id.scan_barcode_fragment);
        }

        mViewScanView = new ViewScanView(this);
        mViewScanView.setCornerBoundaryStyle(Color.parseColor("#00C1DE"), 8, 0.05f);//角样式
        mViewScanView.setBoundaryStyle(Color.parseColor("#CCCCCC"), 2);//边框样式
        mViewScanView.setScanStyle(1);//扫描样式
        mViewScanView.setScancolor(Color.parseColor("#3f00C1DE"));//设置扫描部分背景色
        // Both dp values are converted to pixels here, so the tip scales with screen density.
        mViewScanView.setScanTip("将二维码放入框内，即可自动扫描", (float) convertDp2Px(this, 40), Color.WHITE, (int) convertDp2Px(this, 14));//设置提示消息
        mScanFrament.scanAreaVerticalPosition(0.25f);//设置扫描区域的位置
        mScanFrament.setViewScanView(mViewScanView);

        // These views have to be found before initEvent, which attaches the click listener to
        // them.
        mBack = findViewById(R.id.scanactivity_back_linearlayout);
        mAlbum = (TextView) findViewById(R.id.scanactivity_album_textview);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.scanactivity_album_textview) {
            // The result of the picture decode comes back through onDecodeSucessFormPic or
            // onDecodeFailFromPic.
            mScanFrament.startPickPicFromLocalAlbum();

        } else if (id == R.id.scanactivity_back_linearlayout) {
            // Finishing without setResult gives the caller RESULT_CANCELED, which WebActivity
            // ignores.
            finish();

        }
    }


    /**
     * 回传数据
     */
    private void finishWithRequest(int resultCode, String barCode) {
        // The extra key and result code must match what WebActivity.onActivityResult checks:
        // "barCode" and 100.
        Intent intent = new Intent();
        intent.putExtra("barCode", barCode);
        setResult(resultCode, intent);
        finish();
    }

}
