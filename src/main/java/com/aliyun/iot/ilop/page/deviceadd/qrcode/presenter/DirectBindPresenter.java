/*
 * Presenter that binds a device directly from the shared model's productKey, deviceName and token,
 * with the base class's progress timer running alongside.
 */
package com.aliyun.iot.ilop.page.deviceadd.qrcode.presenter;

import com.aliyun.iot.ilop.page.deviceadd.qrcode.InputSsidPasswordFragment;
import com.aliyun.iot.ilop.page.deviceadd.qrcode.ProvisionActivity;

/**
 * 直接绑定设备
 */
public class DirectBindPresenter extends Presenter {

    public static final String TAG = "provision-" + DirectBindPresenter.class.getSimpleName();

    public DirectBindPresenter(ProvisionActivity act) {
        super(act);
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The token is cleared before rebinding, and the screen pops back to the Wi-Fi input entry
        // before a new progress fragment is pushed.
        this.mModel.token = "";
        mActivity.popBackStackImmediateToEntryWith(InputSsidPasswordFragment.class.getSimpleName());
        stopTimer();
        startTimer();
        addProgressFragment(jumpType);
        bindDevice();
    }

    public void start() {
        addProgressFragment(false, jumpType);
        startTimer();
        bindDevice();
    }

    @Override
    public void onTimeout(int totalSeconds) {
        super.onTimeout(totalSeconds);
        // Runs after the base class has stopped provisioning; the fixed code and empty message go
        // to the failure fragment.
        mErrorCode = "999304";
        mErrorMsg = "";
        mActivity.addFailFragment(mErrorCode, mErrorMsg);
    }
}
