/*
 * Shows guide content for a device and lets the user go on to the next page. onCreate reads the
 * device info from the intent, wires the retry view and the confirm button, adjusts the layout
 * when a category key is present, and finally requests guide content from the presenter through
 * initData. The contract's view methods drive the screen: showLoading and hideLoad toggle a
 * loading overlay, showError shows the retry view, and showGuide shows the content and fills it
 * from an AwssInfo via updateAwssInfo. An OTAUpdateInfo bus event closes the page, and a child's
 * 200 result is passed up to its caller.
 */
package com.aliyun.iot.ilop.page.ota.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.openaccount.util.CommonUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.component.router.Router;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.page.ota.R;
import com.aliyun.iot.ilop.page.ota.bean.OTAUpdateInfo;
import com.aliyun.iot.ilop.page.ota.interfaces.IOTAGuideContract;
import com.aliyun.iot.ilop.page.ota.presenter.OtaGuidePresent;
import com.aliyun.iot.link.ui.component.LoadingCompact;
import com.aliyun.iot.link.ui.component.statusview.AbstractStatusView;
import com.aliyun.iot.link.ui.component.statusview.LinkStatusView;
import com.aliyun.iot.utils.view.TopBarView;
import com.aliyun.iot.widget.DialogFromBottom;

import de.greenrobot.event.EventBus;
import com.bumptech.glide.request.BaseRequestOptions;
import android.support.v4.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 描述:引导页
 */

public class OTAGuideActivity extends BaseActivity implements IOTAGuideContract.view {

    public final String TAG = OTAGuideActivity.class.getSimpleName();
    public TopBarView mTopBar;
    public TextView mHelp;
    public ImageView mAddDeviceSample;
    public Button mOK;
    public LinkStatusView mLinkStatus;
    public RelativeLayout mNormal;
    public OTADeviceSimpleInfo mOtaDeviceSimpleInfo;
    public IOTAGuideContract.present mPresent;
    public DialogFromBottom dialogFromBottom;
    public boolean mOnStop;
    public boolean mOnPaused;
    /**
     * Used for both pages opened from here; onActivityResult checks only the result code.
     */
    public static final int REQUEST_CDOE = 1214;
    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otaguide);
        //监听关闭页面
        EventBus.getDefault().register(this, "finishActivity", OTAUpdateInfo.class, new Class[0]);

        mTopBar = findViewById(R.id.top_bar);
        mLinkStatus = (LinkStatusView) findViewById(R.id.navigation_bar);
        mNormal = (RelativeLayout) findViewById(R.id.rl_content);
        mAddDeviceSample = (ImageView) findViewById(R.id.add_device_sample);
        mOK = (Button) findViewById(R.id.i_confirm);
        mHelp = (TextView) findViewById(R.id.device_state_wrong);

        try {
            // If the read throws or returns nothing, an empty info object is used, because the rest
            // of onCreate reads its fields.
            mOtaDeviceSimpleInfo = (OTADeviceSimpleInfo) getIntent().getSerializableExtra("OTA_KEY_DEVICESIMPLE_INFO");
            if (mOtaDeviceSimpleInfo == null) {
                mOtaDeviceSimpleInfo = new OTADeviceSimpleInfo();
            }
        } catch (Exception e) {
            mOtaDeviceSimpleInfo = new OTADeviceSimpleInfo();
            e.printStackTrace();
        }

        mPresent = new OtaGuidePresent(this);
        mLinkStatus.setErrorRetryTint(ContextCompat
                .getColor(OTAGuideActivity.this, R.color.color_custom_action));
        // Tapping retry on the error view repeats the same guide request initData made.
        mLinkStatus.setDefaultErrorView(R.string.component_load_error,
                R.string.component_retry, new AbstractStatusView.OnRetryListener() {
                    @Override
                    public void onRetry(View v) {
                        mPresent.getGuideInfo(mOtaDeviceSimpleInfo);
                    }
                });
        // Passes the device info on and waits for a result, handled in onActivityResult.
        mOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();//路由参数
                bundle.putSerializable("OTA_KEY_DEVICESIMPLE_INFO", mOtaDeviceSimpleInfo);
                Router.getInstance().toUrlForResult(OTAGuideActivity.this, "https://com.aliyun.iot.ilop/page/ota/update", REQUEST_CDOE, bundle);
            }
        });
        // With a category key, both backgrounds become transparent (color 0), the help link is
        // hidden and the confirm button is pinned to the parent's bottom with a 30 dp bottom
        // margin, keeping its other margins; updateAwssInfo shows the link again if pk is also
        // set.
        if (!TextUtils.isEmpty(mOtaDeviceSimpleInfo.catetoryKey)){
            mNormal.setBackgroundColor(0);
            mAddDeviceSample.setBackgroundColor(0);
            mHelp.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mOK.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, mOK.getId());
            params.setMargins(params.leftMargin,params.topMargin,params.rightMargin, CommonUtils.dp2px(mOK.getContext(),30));
            mOK.setLayoutParams(params);
        }
        // Called last because it uses the presenter and the top bar created above.
        initData();

    }
    /*
     *ui事件 跳转->结束
     * */
    public void finishActivity(OTAUpdateInfo info) {
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result is forwarded with its data to this page's caller and the page closes; other
        // codes keep it open.
        if (resultCode == 200) {
            setResult(200, data);
            finish();
        }
    }

    private void initData() {

        String title = getApplication().getResources().getString(R.string.ota_connection_equipment);
        mTopBar.setTopBar(this, title, "");

        mPresent.getGuideInfo(mOtaDeviceSimpleInfo);

    }

    /**
     * Fills the guide from info, falling back to layout values: with a null info every string
     * stays empty, so the description is cleared and no image loads, while the button and help
     * texts keep their layout text.
     */
    public void updateAwssInfo(final AwssInfo info) {
        ALog.d(TAG, "updateAwssInfo");
        mNormal.setVisibility(View.VISIBLE);
        // The help link is shown only when pk is non-empty.
        if (!TextUtils.isEmpty(mOtaDeviceSimpleInfo.pk)){
            mHelp.setVisibility(View.VISIBLE);
        }

        String showTitle = "";
        String helpTitle = "";
        String buttonTitle = "";
        String showIcon = "";
        String gifTitle = "";

        if (null != info) {
            showTitle = info.dnCopywriting;
            helpTitle = info.helpTitle;
            buttonTitle = info.buttonCopywriting;
            gifTitle = info.dnGuideCopyWriting;
            String gifUrl = info.dnGuideTitle;
            // The gif icon wins; the static dnGuideIcon is used only when dnGuideGifIcon is empty.
            if (!TextUtils.isEmpty(info.dnGuideGifIcon)) {
                showIcon = info.dnGuideGifIcon;
            } else {
                showIcon = info.dnGuideIcon;
            }

            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            // The local guide image is a loading placeholder only when pk is set; otherwise the
            // view stays blank until Glide finishes.
            if (!TextUtils.isEmpty(mOtaDeviceSimpleInfo.pk)){
                requestOptions.placeholder(R.drawable.ota_update_guide);
            }
            Glide.with(this).load(showIcon).apply(requestOptions).into(mAddDeviceSample);

            // dnGuideTitle, held in gifUrl, replaces the title set in initData only when
            // non-empty.
            if (!TextUtils.isEmpty(gifUrl)) {
                mTopBar.setTitle(gifUrl);
            }
        }
        // dnGuideCopyWriting is preferred; otherwise dnCopywriting is shown, even if empty.
        if (!TextUtils.isEmpty(gifTitle)) {
            mTopBar.setTvDesc(gifTitle);
        } else {
            mTopBar.setTvDesc(showTitle);
        }

        //使用默认的 confirm
        if (!TextUtils.isEmpty(buttonTitle)) {
            mOK.setText(buttonTitle);
        }
        if (!TextUtils.isEmpty(helpTitle)) {
            mHelp.setText(helpTitle);
        }

        // Set again on each call, so after a retry the link carries the newest info; a null info
        // is passed as is, and the help page keeps its default title when the extra is null.
        mHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();//路由参数
                bundle.putSerializable("OTA_KEY_DEVICEGUIDE_INFO", info);
                Router.getInstance().toUrlForResult(OTAGuideActivity.this, "https://com.aliyun.iot.ilop/page/ota/guide/help", REQUEST_CDOE, bundle);
            }
        });

    }

    @Override
    public void showGuide(AwssInfo info) {
        // Switches from the error or empty state to the content before filling it.
        mLinkStatus.showContentView();
        updateAwssInfo(info);
    }

    @Override
    public void showError() {
        mLinkStatus.showErrorView();
    }

    @Override
    public void showLoading() {
        LoadingCompact.showLoading(this, ContextCompat.getColor(OTAGuideActivity.this, R.color.color_custom_action));
    }

    @Override
    public void hideLoad() {
        LoadingCompact.dismissLoading(this,true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

}
