/*
 * Receives the outcome of binding one nearby device listed in DeviceNearActivity. It keeps the
 * activity, the item's data and its list position for the listeners and runnable it creates. On
 * failure it marks the row failed, shows the error screen and installs back, retry and feedback
 * listeners that reach the activity through this object. On success it hands the result to
 * BindSuccessRunnable on the UI thread.
 */
package com.aliyun.iot.ilop.module.find;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.alink.linksdk.tools.ThreadTools;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.deviceadd.manager.DeviceAddManager;
import com.aliyun.iot.ilop.component.R;

public class NearDeviceBindCallBack implements BindDeviceCallBack {
    public final DeviceNearActivity activity;
    public final DeviceFindData deviceFindData;
    public final int position;

    public NearDeviceBindCallBack(DeviceNearActivity activity2, DeviceFindData deviceFindData2, int position2) {
        this.activity = activity2;
        this.deviceFindData = deviceFindData2;
        this.position = position2;
    }

    @Override
    public void bindFailure(BindErrorCode code) {
        ALog.d("DeviceNearActivity", "bindFailure");
        if (this.activity.mDeviceFindAdapter != null) {
            // The header count is added because adapter rows include headers; for example,
            // position 0 with one header refreshes adapter row 1.
            this.activity.mDeviceFindAdapter.notifyItemChanged(this.position + this.activity.mDeviceFindAdapter.getHeaderLayoutCount(), "PAY_LOADS_TYPE_BIND_FAIL");
        }
        // The generic error screen is used when there is no code, when the code is 999306 or when
        // the message is empty; only otherwise is the message shown under the add-failed title.
        if (code == null || code.getCode().equals("999306") || TextUtils.isEmpty(code.getMessage())) {
            DeviceAddManager.getInstance().showErrorDevice(this.activity);
        } else {
            DeviceAddManager.getInstance().showErrorDevice(this.activity, AApplication.getInstance().getString(R.string.deviceadd_add_fail), code.getMessage());
        }
        // Each listener keeps this callback so it can reach the same activity, item and position.
        DeviceAddManager.getInstance().setBackListener(new BackClickListener(this));
        DeviceAddManager.getInstance().setRetryListener(new RetryClickListener(this));
        DeviceAddManager.getInstance().setFeedbackListener(new FeedbackClickListener(this));
    }

    @Override
    public void bindSuccess(BindResult bindResult) {
        // The success work updates views, so it is posted to the UI thread instead of being run
        // directly in this callback.
        ThreadTools.runOnUiThread(new BindSuccessRunnable(this, bindResult));
    }
}
