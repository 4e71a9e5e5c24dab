/*
 * Abstract base for the batch-delete presenter. Subclasses send the delete and sub-device requests
 * and report the results through mPresenterView. attachView must come before those calls.
 * initPresenter and uninitPresenter are empty hooks that subclasses may override.
 */
package com.aliyun.iot.ilop.page.device.home.delete.presenter;

import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.ilop.page.device.home.delete.view.IHomeDeleteView;

import java.util.List;

/**
 * Base of the batch-delete presenter. The view is held from attachView to detachView; results
 * that arrive while it is null are dropped.
 */
public abstract class IHomeDeletePresenter {

    /**
     * Cleared by detachView, so subclasses must check it for null before reporting a result.
     */
    public IHomeDeleteView mPresenterView;

    /**
     * Empty here; subclasses may override it.
     */
    public void initPresenter() {
    }

    public void attachView(IHomeDeleteView view) {
        mPresenterView = view;
    }

    public void detachView() {
        mPresenterView = null;
    }

    public void uninitPresenter() {
    }

    /** Unbinds every device of the list (sub-devices through their gateway). */
    public abstract void deleteDeviceList(List<DeviceData> deviceDataList);

    /** Loads all sub-devices of a gateway. */
    public abstract void getSubDeviceList(DeviceData deviceData, int pageNo, int pageSize);
}
