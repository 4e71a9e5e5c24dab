/*
 * Runs one bind per bindDevice call. It first tells the listener and the tracking hooks that
 * binding started. It then hands the device's pk, dn, netType and token to a new BindDeviceBusines
 * and relays its answer. setDevice must be called first, because bindDevice reads mDevice's fields
 * directly. The tracking hooks hear every answer, but the listener hears one only while mCancelled
 * is false.
 */
package com.aliyun.iot.ilop.page.bind;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;

/**
 * Binds the provisioned device to the account's current home through the bind component (by token for Wi-Fi and
 * Ethernet, by time window for the rest). Results after setCancelled(true) are dropped.
 */
public class DeviceBindBusiness {
    public static final String TAG = "provision-DeviceBindBusiness";

    private Device mDevice;
    private String mGroupId;
    /**
     * Cleared by each bindDevice call and set through setCancelled, which also forwards it to the
     * bind component currently in flight.
     */
    private boolean mCancelled;
    private OnBindDeviceCompletedListener mListener;
    private LinkUTBindingCallBack mUTCallBack;
    private BindDeviceBusines mBusines;

    public void setDevice(Device device) {
        mDevice = device;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
        if (mBusines != null) {
            mBusines.setmCancelled(cancelled);
        }
    }

    public void setOnBindDeviceCompletedListener(OnBindDeviceCompletedListener listener) {
        mListener = listener;
    }

    public void setLinkUTBindingCallBack(LinkUTBindingCallBack callBack) {
        mUTCallBack = callBack;
    }

    public void bindDevice(OnBindDeviceCompletedListener listener) {
        // The listener passed here replaces any listener set through
        // setOnBindDeviceCompletedListener.
        mListener = listener;
        mCancelled = false;
        ALog.d(TAG, "bindDevice " + mDevice + " group:" + mGroupId);
        if (mListener != null) {
            mListener.doBindDevice();
        }
        if (mUTCallBack != null) {
            mUTCallBack.doBinding();
        }
        // A fresh component is created for every call, so a later setCancelled reaches only the
        // latest bind.
        mBusines = new BindDeviceBusines();
        mBusines.bindDevice(mDevice.pk, mDevice.dn, mDevice.netType, mDevice.token, new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                if (mUTCallBack != null) {
                    mUTCallBack.enBinding();
                    mUTCallBack.onSuccess();
                }
                if (!mCancelled && mListener != null) {
                    // When the answer carries no device name, the name sent in the request is
                    // reported instead.
                    mListener.onSuccess(bindResult.getIotId(), bindResult.getDn() == null ? mDevice.dn : bindResult.getDn(),
                            bindResult.getPageRouterUrl());
                }
            }

            @Override
            public void bindFailure(BindErrorCode errorCode) {
                if (mUTCallBack != null) {
                    mUTCallBack.enBinding();
                    mUTCallBack.onFailed(errorCode.getCode(), "");
                }
                if (!mCancelled && mListener != null) {
                    // No exception is passed on this path; the code and message come from the
                    // component's error.
                    mListener.onFailed(null, errorCode.getCode(), errorCode.getMessage());
                }
            }
        });
    }
}
