/*
 * Lifecycle contract for page presenters, where T is the view type given to attachView.
 */
package com.aliyun.iot.ilop.page.device.module.base;

/**
 * A page presenter: set up, given its view, let go of the view, torn down.
 */
public interface IBasePresenter<T> {
    void initPresenter();

    void uninitPresenter();

    void attachView(T view);

    void detachView();
}
