/*
 * Drives one offline firmware update. onCreate reads the device's product key and name from the
 * intent and queries the firmware description, and startUpdate hands that description to the
 * offline upgrade helper together with the phone's current Wi-Fi SSID. Helper callbacks are posted
 * to the main thread before they touch views. showResult is the one place where a code becomes
 * either success (event, result, finish) or a failure message. Leaving the page while it is
 * finishing stops the update in onDestroy.
 */
package com.aliyun.iot.ilop.page.ota.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.ilop.BaseActivity;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.ota.R;
import com.aliyun.iot.ilop.page.ota.bean.OTAUpdateInfo;
import com.aliyun.iot.link.ota.offline.bean.OtaBean;
import com.aliyun.iot.link.ota.offline.bean.OtaFirmwareQueryApi;
import com.aliyun.iot.link.ota.offline.sdk.OtaOffLineUpgradeHelper;
import com.aliyun.iot.link.ota.offline.utils.NetWorkUtils;
import com.aliyun.iot.link.ota.offline.utils.OtaBaseDataCallBack;
import com.aliyun.iot.link.ui.component.nav.UIBarItem;
import com.aliyun.iot.link.ui.component.nav.UINavigationBar;

import de.greenrobot.event.EventBus;

/**
 * Update (page/ota/update): the phone is on the device's own Wi-Fi (as the guide asked); the downloaded firmware
 * goes to the device through the offline update helper (the device fetches it from the phone's file server).
 * When the device reports success the update pages close with result 200.
 */
public class OTAUpdateActivity extends BaseActivity {
    public static final String TAG = "OTAUpdateActivity";
    /**
     * The helper reports this code for a finished update. showResult compares against it and
     * passes the same value, 200, to setResult.
     */
    public static final int CODE_DEVICE_SUCCESS = 200;

    public UINavigationBar mTopBar;
    public TextView mState;
    public TextView mProgress;
    public OTADeviceSimpleInfo mSimpleInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ilop_ota_update_activity);
        setAppBarColorWhite();
        mTopBar = findViewById(R.id.top_bar);
        mState = findViewById(R.id.tv_ota_update_state);
        mProgress = findViewById(R.id.tv_ota_update_progress);
        mTopBar.setTitle(R.string.mine_ota);
        mTopBar.setNavigationBackAction(new UIBarItem.Action() {
            @Override
            public void invoke(View view) {
                finish();
            }
        });
        // Without the device info there is nothing to query, so the page closes before any helper
        // call. onDestroy relies on this field being null to skip stopping an update that never
        // started.
        mSimpleInfo = (OTADeviceSimpleInfo) getIntent().getSerializableExtra("OTA_KEY_DEVICESIMPLE_INFO");
        if (null == mSimpleInfo) {
            finish();
            return;
        }
        mState.setText(R.string.ota_updating);
        OtaOffLineUpgradeHelper.getInstance().OtaInfoQuery(mSimpleInfo.pk, mSimpleInfo.dn, new OtaBaseDataCallBack<OtaFirmwareQueryApi.Response>() {
            @Override
            public void onSuccess(OtaFirmwareQueryApi.Response data) {
                // A successful query with no body is reported as code -1, which showResult shows
                // as a failure because it is not 200.
                if (null == data) {
                    showResult(-1);
                    return;
                }
                startUpdate(data);
            }

            @Override
            public void onFail(int code, String msg) {
                ILog.e(TAG, "firmware query failed " + code + " " + msg);
                showResult(code);
            }
        });
    }

    private void startUpdate(OtaFirmwareQueryApi.Response firmware) {
        OtaBean bean = new OtaBean();
        bean.setProductKey(mSimpleInfo.pk);
        bean.setDeviceName(mSimpleInfo.dn);
        // The SSID is read when the query succeeds, not when the page opened, so it is the network
        // the phone is on at that moment.
        bean.setDeviceSSID(NetWorkUtils.currentSsid(this));
        bean.setSign(firmware.sign);
        bean.setSignMethod(firmware.signMethod);
        bean.setMd5(firmware.md5);
        bean.setSize(firmware.size);
        bean.setVersion(firmware.version);
        bean.setContext(getApplicationContext());
        bean.setiOtaStartUpdateListener(new OtaOffLineUpgradeHelper.IOtaStartUpdateListener() {
            @Override
            public void updateProgress(final int process, final int processAll) {
                // Progress is posted to the main thread because it changes a view. For example,
                // process 3 with processAll 10 shows "3/10".
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.setText(process + "/" + processAll);
                    }
                });
            }

            @Override
            public void updateResult(final int code, String msg) {
                ILog.d(TAG, "update result " + code + " " + msg);
                // showResult touches views and checks isFinishing, so the result takes the same
                // main-thread post.
                ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showResult(code);
                    }
                });
            }
        });
        OtaOffLineUpgradeHelper.getInstance().OtaStartUpdate(bean);
    }

    private void showResult(int code) {
        // Results that arrive after the page started closing are dropped, so a late callback
        // cannot post the event or set the result a second time.
        if (isFinishing()) {
            return;
        }
        if (CODE_DEVICE_SUCCESS == code) {
            mState.setText(R.string.ota_update_success);
            // On success the helper clears its firmware file, the event tells other update pages
            // to close, and the intent goes back as the result before the page finishes.
            OtaOffLineUpgradeHelper.getInstance().clearOtaFile();
            EventBus.getDefault().post(new OTAUpdateInfo(code, mSimpleInfo.iotId));
            setResult(200, getIntent());
            finish();
        } else {
            // Any other code is formatted into the failure text and the page stays open. This
            // includes -1 from an empty query answer and the code from a failed query.
            mState.setText(getString(R.string.ota_update_failed, code));
        }
    }

    @Override
    public void onDestroy() {
        // Only a page that is really finishing, and that got past the null check in onCreate,
        // stops the helper. A destroy without finishing leaves the update running.
        if (isFinishing() && null != mSimpleInfo) {
            OtaOffLineUpgradeHelper.getInstance().OtaStopUpdate(getApplicationContext());
        }
        super.onDestroy();
    }
}
