/*
 * Toasts take either ready text or a string resource id.
 */
package com.aliyun.iot.ilop.module.base;

/**
 * What the device-add pages offer their presenters and helpers: a loading indicator and toasts.
 */
public interface DeviceBaseView {
    void showLoading();

    void hideLoading();

    void showToast(String msg);

    void showToast(int msg);
}
