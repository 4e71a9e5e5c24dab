// Stand-in for the device-add component's listener holder: the click listeners of the add-device popup (close,
// feedback, search more, retry, success, start) and the Wi-Fi listener, kept for the popup's fragments.
package com.aliyun.iot.deviceadd.listener;

import android.view.View;

public class DeviceAddListener {
    private View.OnClickListener mCloseListener;
    private View.OnClickListener mFeedbackListener;
    private View.OnClickListener mSearchMoreListener;
    private View.OnClickListener mRetryListener;
    private View.OnClickListener mAddDeviceSuccessListener;
    private View.OnClickListener mStartAddDeviceListener;
    private OnClickConnectWIFIListener mConnectWIFIListener;

    public View.OnClickListener getmCloseListener() {
        return mCloseListener;
    }

    public void setmCloseListener(View.OnClickListener listener) {
        mCloseListener = listener;
    }

    public View.OnClickListener getmFeedbackListener() {
        return mFeedbackListener;
    }

    public void setmFeedbackListener(View.OnClickListener listener) {
        mFeedbackListener = listener;
    }

    public View.OnClickListener getmSearchMoreListener() {
        return mSearchMoreListener;
    }

    public void setmSearchMoreListener(View.OnClickListener listener) {
        mSearchMoreListener = listener;
    }

    public View.OnClickListener getmRetryListener() {
        return mRetryListener;
    }

    public void setmRetryListener(View.OnClickListener listener) {
        mRetryListener = listener;
    }

    public View.OnClickListener getmAddDeviceSuccessListener() {
        return mAddDeviceSuccessListener;
    }

    public void setmAddDeviceSuccessListener(View.OnClickListener listener) {
        mAddDeviceSuccessListener = listener;
    }

    public View.OnClickListener getmStartAddDeviceListener() {
        return mStartAddDeviceListener;
    }

    public void setmStartAddDeviceListener(View.OnClickListener listener) {
        mStartAddDeviceListener = listener;
    }

    public OnClickConnectWIFIListener getmConnectWIFIListener() {
        return mConnectWIFIListener;
    }

    public void setmConnectWIFIListener(OnClickConnectWIFIListener listener) {
        mConnectWIFIListener = listener;
    }
}
