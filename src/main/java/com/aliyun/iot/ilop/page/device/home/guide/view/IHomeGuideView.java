/*
 * Callbacks through which the setup guide presenter reports to the page. showLoading and
 * hideLoading wrap each request, and the other methods report a found home, a created home, a
 * rename, an error or a message.
 */
package com.aliyun.iot.ilop.page.device.home.guide.view;

/**
 * What the home setup guide shows for HomeGuidePresenter.
 */
public interface IHomeGuideView {
    void showLoading();

    void hideLoading();

    /** The account already has a home: the guide is done. */
    void showHomeInfo();

    /** The default home was created with this id. */
    void addHomeSuccess(String homeId);

    void updateNameSuccess(String newName);

    void showErrorView();

    void showToast(String message);
}
