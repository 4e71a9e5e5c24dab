/*
 * Second and last guide screen. It makes the status bar translucent, and its complete button opens
 * the home page route and finishes the activity. The back key is swallowed, so that button is the
 * only way forward.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.utils.StatusBarUtil;

public class HomeGuide2Activity extends BaseActivity {

    public static final String CODE = "device/homeGuide2";
    public TextView mComplete;
    public TextView mGuideTipTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_home_guide2);
        mGuideTipTv = findViewById(R.id.tv_guide_tip);
        StatusBarUtil.setTranslucentStatus(this);
        // When dark status-bar icons cannot be applied, a fixed color is set on the bar instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this,true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        mComplete = findViewById(R.id.tv_complete);

        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().toUrl(HomeGuide2Activity.this, "page/home");
                // Finishing right after routing keeps this guide screen out of the back stack.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 禁止返回键
    }
}
