/*
 * Page-side callbacks for the home detail presenter. They cover the loading indicator, the error
 * state and a toast, plus one success call for each of load, rename, relocate and delete.
 */
package com.aliyun.iot.ilop.page.device.home.detail.view;

import com.aliyun.iot.ilop.page.device.home.data.HomeData;

/**
 * What the home detail page shows for HomeDetailPresenter.
 */
public interface IHomeDetailView {
    void showLoading();

    void hideLoading();

    void showErrorView();

    void showToast(String msg);

    /**
     * Receives the full HomeData that fills the detail page.
     */
    void getHomeDetailSuccess(HomeData homeData);

    /**
     * Receives the new name, so the page can show it without reloading.
     */
    void updateNameSuccess(String newName);

    void updateLocationSuccess(String localationCode, String country, String province, String city,
                               String district, String address);

    void deleteHomeSuccess(String currentHomeId);
}
