/*
 * Abstract base for the home detail presenter. It offers four operations on one home named by id:
 * delete, load details, change location and rename. Each result reaches the page through
 * mPresenterView, which attachView sets and detachView clears.
 */
package com.aliyun.iot.ilop.page.device.home.detail.presenter;

import com.aliyun.iot.ilop.page.device.home.detail.view.IHomeDetailView;

/**
 * Base of the home detail presenter. The view is held from attachView until detachView; results
 * that arrive while it is null are dropped.
 */
public abstract class IHomeDetailPresenter {

    /**
     * Cleared by detachView; subclasses check it before reporting a result.
     */
    public IHomeDetailView mPresenterView;

    public void initPresenter() {
    }

    public void attachView(IHomeDetailView view) {
        mPresenterView = view;
    }

    public void detachView() {
        mPresenterView = null;
    }

    public void uninitPresenter() {
    }

    public abstract void deleteHomeData(String homeID);

    public abstract void getHomeDetailInfo(String homeID);

    /**
     * Takes the same location fields that IHomeDetailView.updateLocationSuccess reports back.
     */
    public abstract void updateHomeLocation(String homeID, String localationCode, String country, String province,
                                            String city, String district, String address);

    public abstract void updateHomeName(String homeID, String homeName);
}
