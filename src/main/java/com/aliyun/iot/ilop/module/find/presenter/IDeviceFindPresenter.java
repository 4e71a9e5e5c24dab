/*
 * Presenter contract of the pages listing found devices: set-up steps, reading a scanned code,
 * starting and stopping the device scan (with a separate Bluetooth stop) and binding a chosen
 * device.
 */
package com.aliyun.iot.ilop.module.find.presenter;

import android.content.Context;
import android.content.Intent;

import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.module.find.view.IDeviceFindView;

public interface IDeviceFindPresenter {
    void attachView(IDeviceFindView view);

    void initView();

    void initAdapter();

    void initData();

    void onScan(Intent data);

    void onStartDeviceScan(Context context);

    void onStopBtDeviceScan(Context context);

    void onStopDeviceScan(Context context);

    void setOnDeviceBind(DeviceFindData data);
}
