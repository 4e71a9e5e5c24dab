/*
 * Shared loading, error and toast callbacks that each page view contract extends.
 */
package com.aliyun.iot.ilop.page.device.module.base;

/**
 * What every page view shows for its presenter.
 */
public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void showToast(String msg);
}
