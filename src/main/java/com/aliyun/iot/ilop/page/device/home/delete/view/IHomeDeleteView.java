/*
 * Callbacks through which the batch-delete presenter reports results. A delete ends in
 * deleteDeviceSuccess with the deleted devices, or in deleteDeviceFail with a device list and an
 * error text. A sub-device query ends in getSubDeviceListSuccess or getSubDeviceListFail.
 */
package com.aliyun.iot.ilop.page.device.home.delete.view;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.module.base.IBaseView;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import java.util.List;

/**
 * What the batch-delete page shows for its presenter.
 */
public interface IHomeDeleteView extends IBaseView {
    void deleteDeviceSuccess(List<DeviceData> deleteDeviceSuccessList);

    void deleteDeviceFail(List<DeviceData> deleteDeviceSuccessList, String error);

    /**
     * The gateway is passed back with its sub-devices, so the page knows which gateway the list
     * belongs to.
     */
    void getSubDeviceListSuccess(DeviceData deviceData, List<SubDeviceModel> subDeviceModels);

    void getSubDeviceListFail(int errorCode, String errorMessage);
}
