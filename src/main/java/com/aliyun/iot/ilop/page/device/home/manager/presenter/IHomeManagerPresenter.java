/*
 * Abstract presenter for the home manager page: subclasses implement loading the home list and
 * creating a home by name, and report through mPresenterView. initPresenter and uninitPresenter do
 * nothing here, so subclasses override them only when they need setup or teardown.
 */
package com.aliyun.iot.ilop.page.device.home.manager.presenter;

import com.aliyun.iot.ilop.page.device.home.manager.view.IHomeManagerView;

/**
 * Base of the home manager presenter. The view is held from attachView until detachView; results
 * that arrive while it is null are dropped.
 */
public abstract class IHomeManagerPresenter {

    /**
     * Public, so subclasses and callers read it directly and must null-check it before every use.
     */
    public IHomeManagerView mPresenterView;

    public void initPresenter() {
    }

    public void attachView(IHomeManagerView view) {
        mPresenterView = view;
    }

    public void detachView() {
        mPresenterView = null;
    }

    public void uninitPresenter() {
    }

    /** Loads the account's homes from the cloud. */
    public abstract void showHomeListInfo();

    /**
     * homeName is passed through as given; this base class does no checks on it.
     */
    public abstract void addHomeInfo(String homeName);
}
