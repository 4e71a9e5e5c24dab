/*
 * Single-method callback that hands each filtered batch of found devices to the scan's owner.
 */
package com.aliyun.iot.component.find.service;

import com.aliyun.iot.data.find.DeviceFindData;

import java.util.List;

/**
 * How ILopScanBusiness hands newly found, cloud-filtered devices to its owner, on the main thread.
 */
public interface ILopScanCallBack {

    void onScanFilterSuccess(List<DeviceFindData> deviceFindDatas);
}
