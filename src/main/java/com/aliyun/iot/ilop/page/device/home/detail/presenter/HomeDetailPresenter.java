/*
 * Connects the home detail screen to HomeManagerModel for four requests: delete, load details,
 * change location and rename. Each method shows loading on the attached view and then starts the
 * matching model call with an ApiCallback. When the callback fires, it hides loading and reports
 * either a result or an error to the view. Every callback reads mPresenterView again and checks it
 * for null, so a reply that arrives after detachment touches no UI. Parameters are final so the
 * success callbacks can hand the requested values back to the view.
 */
package com.aliyun.iot.ilop.page.device.home.detail.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.ilop.page.device.R;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;

import unnamed.ApiCallback;

public class HomeDetailPresenter extends IHomeDetailPresenter {
    @Override
    public void deleteHomeData(final String homeID) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().deleteHomeData(homeID, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // A delete failure shows a fixed localized message and ignores the server's
                    // code and text, unlike the update methods.
                    mPresenterView.showToast(AApplication.getInstance().getResources().getString(R.string.home_delete_group_fail));
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.deleteHomeSuccess(homeID);
                }
            }
        });
    }

    @Override
    public void getHomeDetailInfo(String homeID) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().getHomeDetailInfo(homeID, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // A load failure switches to the error view instead of a toast; the activity's
                    // retry button calls getHomeDetailInfo again.
                    mPresenterView.showErrorView();
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // With a null payload, loading is hidden but the view gets no data and keeps
                    // what it showed before.
                    if (o != null) {
                        // The payload's toString() is parsed by fastjson as JSON into HomeData.
                        HomeData data = JSON.parseObject(o.toString(), HomeData.class);
                        mPresenterView.getHomeDetailSuccess(data);
                    }
                }
            }
        });
    }

    @Override
    public void updateHomeLocation(String homeID, final String localationCode, final String country, final String province,
                                   final String city, final String district, final String address) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().updateHomeLocation(homeID, localationCode, country, province, city, district, address, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The server's failure message is shown as is.
                    mPresenterView.showToast(s);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // The view gets the values that were sent, not values read back from the
                    // server reply.
                    mPresenterView.updateLocationSuccess(localationCode, country, province, city, district, address);
                }
            }
        });

    }

    @Override
    public void updateHomeName(String homeID, final String homeName) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        HomeManagerModel.getInstance().updateHomeName(homeID, homeName, new ApiCallback() {
            @Override
            public void onFail(int i, String s) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(s);
                }
            }

            @Override
            public void onSuccess(Object o) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    mPresenterView.updateNameSuccess(homeName);
                }
            }
        });
    }
}
