/*
 * Drives the update download screen through three states in mState: 0 before any attempt, 1 after
 * a successful download and 2 after a failure. onCreate builds the views, then initData reads the
 * device info from the intent, creates the presenter with this activity and prepares the spinning
 * animator. A tap either asks the presenter to download (states 0 and 2) or, in state 1, routes
 * onward for a result. The contract callbacks startDown, downFail and downSuccess repaint the
 * screen and set mState.
 */
package com.aliyun.iot.ilop.page.ota.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.ota.R;
import com.aliyun.iot.ilop.page.ota.bean.OTAUpdateInfo;
import com.aliyun.iot.ilop.page.ota.interfaces.IOTADownContract;
import com.aliyun.iot.ilop.page.ota.presenter.OtaDownPresent;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import de.greenrobot.event.EventBus;
import android.animation.ObjectAnimator;

public class OTADownloadActivity extends BaseActivity implements View.OnClickListener, IOTADownContract.view {

    public final String TAG = OTADownloadActivity.class.getSimpleName();
    public ImageView mUpdateBack;
    public ImageView mOtaUpdateImg;
    public ImageView mOtaUpdateSuccessImg;
    public UINavigationBar mTopBar;
    public TextView mOtaDown,mOtaContext;
    public OTADeviceSimpleInfo mSimpleInfo;
    public ObjectAnimator mObjectAnimator;
    /**
     * Set only by downFail (2) and downSuccess (1); startDown leaves it alone, so while a download
     * runs only the disabled button blocks another tap.
     */
    public int mState = 0;//0。启动升级 1，完成升级 2.重试升级
    public OtaDownPresent mOtaDownPresent;
    /**
     * onActivityResult never checks this code and acts on the result code alone.
     */
    public static final int REQUEST_CDOE = 1213;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_ota_down_activity);
        initAppBar();
        setAppBarColorWhite();
        initView();
        initData();
    }

    private void initData() {
        // Returns before the presenter and animator are created when the activity is already
        // closing.
        if(isFinishing()){
            return;
        }
        mOtaDownPresent = new OtaDownPresent(OTADownloadActivity.this);
        // Turns the ring behind the icon to 360 degrees in one second at constant speed.
        mObjectAnimator = ObjectAnimator.ofFloat(mUpdateBack, "rotation", 360);
        mObjectAnimator.setInterpolator(new LinearInterpolator());
        mObjectAnimator.setDuration(1000);
        // 无限重复
        mObjectAnimator.setRepeatCount(-1);
        // Mode 1 is ValueAnimator.RESTART, so each turn starts again from 0 instead of reversing,
        // giving a steady spin until downFail or downSuccess cancels it.
        mObjectAnimator.setRepeatMode(1);

        // If reading the extra throws, an empty info object is used and no guide info is
        // requested.
        try {
            mSimpleInfo = (OTADeviceSimpleInfo) getIntent().getSerializableExtra("OTA_KEY_DEVICESIMPLE_INFO");
            mOtaDownPresent.getGuideInfo(mSimpleInfo);
        } catch (Exception e) {
            mSimpleInfo = new OTADeviceSimpleInfo();
            e.printStackTrace();
        }
        // Shows the device version until startDown and the later callbacks replace it with status
        // text.
        mOtaContext.setText(mSimpleInfo.getVersion());

        mTopBar.setTitle(R.string.mine_ota);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                OTADownloadActivity.this.finish();
            }
        });
    }


    private void initView() {
        // Subscribes the method named finishActivity to OTAUpdateInfo events on the default bus,
        // so posting one closes this page; onDestroy unregisters.
        EventBus.getDefault().register(this, "finishActivity", OTAUpdateInfo.class, new Class[0]);

        mTopBar = findViewById(R.id.top_bar);
        mOtaContext = findViewById(R.id.tv_ota_context);
        mUpdateBack = findViewById(R.id.iv_update_back);
        mOtaUpdateImg = findViewById(R.id.iv_ota_update_img);
        mOtaUpdateSuccessImg = findViewById(R.id.iv_ota_update_success_img);
        mOtaDown = findViewById(R.id.tv_ota_down);
        mOtaDown.setOnClickListener(this);
    }
    /*
*ui事件 跳转->结束
* */
    public void finishActivity(OTAUpdateInfo info) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // States 0 and 2 share this branch, which is how a tap after downFail retries; state 1 is
        // reached only through downSuccess.
        if (mState == 0||mState == 2) {//开始升级
            mOtaDownPresent.startDown(mSimpleInfo);
        } else {//mState == 1则连接设备
            Bundle bundle = new Bundle();//路由参数
            bundle.putSerializable("OTA_KEY_DEVICESIMPLE_INFO", mSimpleInfo);
            Router.getInstance().toUrlForResult(OTADownloadActivity.this, "https://com.aliyun.iot.ilop/page/ota/guide", REQUEST_CDOE, bundle);
        }
    }

    /**
     * Disables the button so it cannot start a second download until downFail or downSuccess
     * enables it again.
     */
    @Override
    public void startDown() {
        mOtaUpdateImg.setVisibility(View.VISIBLE);
        mOtaUpdateSuccessImg.setVisibility(View.GONE);
        mOtaUpdateImg.setBackgroundResource(R.drawable.ilop_ota_updateing_img);
        mUpdateBack.setBackgroundResource(R.drawable.ilop_ota_updateing_back);
        mOtaContext.setText(R.string.ota_downloading);
        mOtaDown.setBackgroundResource(R.drawable.ilop_ota_back_alpha);
        mOtaDown.setEnabled(false);
        mObjectAnimator.start();
    }
    @Override
    public void downFail() {
        // Keeps the updating icon but stops the spin and re-enables the button; mState 2 makes the
        // next tap retry.
        mOtaUpdateImg.setVisibility(View.VISIBLE);
        mOtaUpdateSuccessImg.setVisibility(View.GONE);
        mOtaUpdateImg.setBackgroundResource(R.drawable.ilop_ota_updateing_img);
        mUpdateBack.setBackgroundResource(R.drawable.ilop_ota_update_back);
        mOtaContext.setText(R.string.download_failed_try);
        mOtaDown.setBackgroundResource(R.drawable.ilop_ota_down_back);
        mOtaDown.setEnabled(true);
        mObjectAnimator.cancel();
        mState = 2;
    }

    @Override
    public void downSuccess() {
        // Swaps to the success icon and relabels the button; mState 1 makes the next tap route
        // onward instead of downloading again.
        mOtaUpdateImg.setVisibility(View.GONE);
        mOtaUpdateSuccessImg.setVisibility(View.VISIBLE);
        mOtaUpdateImg.setBackgroundResource(R.drawable.ilop_ota_update_img);
        mUpdateBack.setBackgroundResource(R.drawable.ilop_ota_update_back);
        mOtaContext.setText(R.string.ota_download_completed);
        mOtaDown.setBackgroundResource(R.drawable.ilop_ota_down_back);
        mOtaDown.setEnabled(true);
        mOtaDown.setText(R.string.ota_connection_equipment);
        mObjectAnimator.cancel();
        mState = 1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result is forwarded with its data to this page's caller and this page closes, so a
        // chain of such pages unwinds in one step; other codes keep it open.
        if (resultCode == 200) {
            setResult(200, data);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
