/*
 * Debug screen that opens or removes a floating window through FloatWindowHelper, a single
 * instance obtained from the Application. showFloatWindow is given this Activity, and every result
 * this Activity receives is forwarded to the same helper.
 */
package com.aliyun.iot.aep.page.debug.timer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aliyun.iot.aep.page.debug.R;
import com.aliyun.iot.aep.sdk.performance.FloatWindowHelper;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

public class TimerActivity extends BaseActivity {

    public UINavigationBar top_bar;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on for every request code without filtering, so the helper sees any result that
        // returns to this Activity.
        FloatWindowHelper.getInstance(getApplication()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activit_timer);
        top_bar = (UINavigationBar) findViewById(R.id.top_bar);
        top_bar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                TimerActivity.this.finish();
            }
        });
        top_bar.setTitle("计时器");

    }

    /**
     * No listener is registered here; it chooses an action by view id, and any view other than the
     * two buttons is ignored.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_open) {
            FloatWindowHelper.getInstance(getApplication()).showFloatWindow(TimerActivity.this);
        } else if (view.getId() == R.id.btn_close) {
            FloatWindowHelper.getInstance(getApplication()).removeFloatWindow();
        }
    }
}
