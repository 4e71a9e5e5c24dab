/*
 * Drives the first-run home guide. It asks HomeManagerModel for the user's homes and creates one
 * with the default localized name when the list is empty. It also lets the view rename that home.
 * Each network callback first checks that a view is still attached, then hides the loading
 * indicator and routes the outcome to a single view method. addHomeInfo is reached from
 * getHomeNum's success path, after the indicator has already been hidden.
 */
package com.aliyun.iot.ilop.page.device.home.guide.presenter;

import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;

import unnamed.ApiCallback;

public class HomeGuidePresenter extends IHomeGuidePresenter {

    @Override
    public void getHomeNum() {
        if (mPresenterView != null){
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().getHomeListData(new ApiCallback<HomeListQueryResponse>() {
            @Override
            public void onSuccess(HomeListQueryResponse response) {
                if (mPresenterView != null){
                    mPresenterView.hideLoading();
                    if (response != null){
                        // An empty list means the account has no home yet, so one is created for
                        // the user. Any other count means the guide can jump straight to the home
                        // page.
                        if (response.getData().size() == 0){
                            //添加家庭信息
                            addHomeInfo(AApplication.getInstance().getString(R.string.device_home_myhome));
                        }else {
                            mPresenterView.showHomeInfo();
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (mPresenterView != null){
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }
        });
    }

    @Override
    public void addHomeInfo(String homeName) {
        HomeManagerModel.getInstance().addHomeInfo(homeName, new ApiCallback() {
            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null){
                    mPresenterView.hideLoading();
                    // The model's result is read as the new home id through toString. A null
                    // result stops here, with the loading hidden and nothing else shown.
                    if (o != null) {
                        String homeId = o.toString();
                        if (!TextUtils.isEmpty(homeId)) {
                            mPresenterView.addHomeSuccess(homeId);
                        } else {
                            // An empty id goes down the same failure path as a network error, so
                            // the user gets the retry dialog.
                            onFail(0, "");
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (mPresenterView != null){
                    mPresenterView.hideLoading();
                    mPresenterView.showErrorView();
                }
            }
        });
    }

    @Override
    public void updateHomeName(String homeId, final String homeName) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().updateHomeName(homeId, homeName, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The view shows the name that was sent, not anything taken from the reply,
                    // which is why homeName is final for capture here.
                    mPresenterView.updateNameSuccess(homeName);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // A rename failure shows the server message as a toast instead of the blocking
                    // retry dialog used for the list and create calls.
                    mPresenterView.showToast(message);
                }
            }
        });
    }
}
