/*
 * Loads the home list and creates new homes through the HomeManagerModel singleton, then reports
 * progress and results to the attached view. showHomeListInfo shows a loader and reuses one
 * HomeListDataCallBack. That callback's lastHomeDatas list is emptied before each request,
 * refilled on success and handed to the view by reference. addHomeInfo sends a name and turns the
 * returned id into a HomeData that the view adds. Every callback checks mPresenterView before
 * touching it, so results that arrive with no view attached change no UI.
 */
package com.aliyun.iot.ilop.page.device.home.manager.presenter;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.home.data.HomeData;
import com.aliyun.iot.ilop.page.device.home.model.HomeManagerModel;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.model.HomeModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class HomeManagerPresenter extends IHomeManagerPresenter {

    /**
     * Created on the first list request and reused afterwards, so the list it owns stays the same
     * object across reloads and retries.
     */
    public HomeListDataCallBack homeListDataCallBack;

    @Override
    public void initPresenter() {
        super.initPresenter();
    }



    @Override
    public void showHomeListInfo() {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }

        if (homeListDataCallBack == null) {
            homeListDataCallBack = new HomeListDataCallBack();
        }
        // The view may already hold this exact list, because showHomeListView passes it by
        // reference, so clearing it here also empties the screen's data until the reply arrives.
        homeListDataCallBack.lastHomeDatas.clear();
        // 获取家庭列表数据
        getHomeListData(homeListDataCallBack, 0);
    }

    @Override
    public void addHomeInfo(final String homeName) {
        if (mPresenterView != null) {
            mPresenterView.showLoading();
        }
        // On success the payload is taken to be the new home's id, and its string form is used as
        // is.
        HomeManagerModel.getInstance().addHomeInfo(homeName, new ApiCallback() {
            @Override
            public void onFail(int code, String msg) {
                if (null != mPresenterView) {
                    mPresenterView.hideLoading();
                    mPresenterView.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Object data) {
                if (mPresenterView != null) {
                    mPresenterView.hideLoading();
                    // A null payload only hides the loader: nothing is added and no toast is
                    // shown.
                    if (data != null) {
                        String homeId = data.toString();
                        if (!TextUtils.isEmpty(homeId)) {
                            HomeData homeData = new HomeData();
                            homeData.setName(homeName);
                            homeData.setHomeId(homeId);
                            // The new entry starts with a room count of 6 rather than a value from
                            // the reply.
                            homeData.setRoomCnt(6);
                            mPresenterView.addHomeList(homeData);
                        } else {
                            // An empty id is routed through onFail, so the user sees a toast
                            // reading "home id null".
                            onFail(0, "home id null");
                        }
                    }
                }
            }
        });
    }


    private void getHomeListData(HomeListDataCallBack callBack, int time) {
        HomeManagerModel.getInstance().getHomeListData2(callBack, time);
    }

    /**
     * Inner class so it can reach the presenter's mPresenterView; lastHomeDatas is the list the
     * view ends up displaying.
     */
    public class HomeListDataCallBack extends ApiCallback<HomeListQueryResponse> {

        public List<HomeData> lastHomeDatas = new ArrayList<HomeData>();

        @Override
        public void onFail(int code, String msg) {
            ALog.e("[PageDevice]AbstractPresenter", "数据请求失败");
            if (null != mPresenterView) {
                mPresenterView.hideLoading();
                mPresenterView.showErrorView();
            }

        }

        @Override
        public void onSuccess(HomeListQueryResponse response) {
            ALog.e("[PageDevice]AbstractPresenter", "数据请求成功");
            // A null response is treated as failure (code 1009) so the error view appears. A
            // response with null data is treated the same way.
            if (response != null) {
                List<HomeModel> listDatas = response.getData();
                if (listDatas != null) {
                    lastHomeDatas.clear();
                    // The new entries are built in a separate list before being copied in, so
                    // lastHomeDatas is only touched once the whole reply has been converted.
                    List<HomeData> newDatas = new ArrayList<HomeData>();
                    for (HomeModel bean : listDatas) {
                        HomeData data = new HomeData(bean);
                        newDatas.add(data);
                    }
                    lastHomeDatas.addAll(newDatas);
                    if (mPresenterView != null) {
                        mPresenterView.showHomeListView(lastHomeDatas);
                    }
                } else {
                    onFail(1009, "未知异常");
                }
            } else {
                onFail(1009, "未知异常");
            }
        }
    }
}
