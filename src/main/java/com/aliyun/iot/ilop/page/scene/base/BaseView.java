/*
 * The type parameter is the presenter type given to setPresenter. The app bar colour methods
 * default to doing nothing, so views override them only when they change the colour.
 */
package com.aliyun.iot.ilop.page.scene.base;

import android.content.Context;

/**
 * What a scene page offers its presenter: toasts, the loading dialog, its context and the status
 * bar colour.
 */
public interface BaseView<T> {
    void showToast(String msg);

    void showLoading();

    void showLoading(String msg);

    void dismissLoading();

    Context getContext();

    void setPresenter(T presenter);

    default void setAppBarColor(int color) {
    }

    default void setAppBarColorWhite() {
    }
}
