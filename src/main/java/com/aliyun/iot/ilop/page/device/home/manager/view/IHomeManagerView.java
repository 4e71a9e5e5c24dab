/*
 * Callbacks a home manager page implements: loading and error states, toasts, the full home list,
 * and a single home appended after creation.
 */
package com.aliyun.iot.ilop.page.device.home.manager.view;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;

import java.util.List;

/**
 * What the home manager page shows for HomeManagerPresenter.
 */
public interface IHomeManagerView {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void showToast(String msg);

    /**
     * Receives the whole list, where addHomeList receives one new home.
     */
    void showHomeListView(List<HomeData> homeDatas);

    /** A home was created in the cloud. */
    void addHomeList(HomeData homeData);
}
