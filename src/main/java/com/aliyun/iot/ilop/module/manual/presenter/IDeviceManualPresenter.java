/*
 * Presenter contract of the manual-add page: set-up steps, root and child category loading, and
 * scanned codes.
 */
package com.aliyun.iot.ilop.module.manual.presenter;

import android.content.Intent;

import com.aliyun.iot.ilop.module.manual.view.IDeviceManualView;

public interface IDeviceManualPresenter {
    void attachView(IDeviceManualView view);

    void initView();

    void initAdapter();

    void initData();

    void initRootList();

    void initRightList(String categoryName, long categoryId, String categoryKey);

    void onScan(Intent intent);
}
