/*
 * Declares the asynchronous home operations that the page layer calls. Each method takes an
 * ApiCallback where its result or error is delivered, instead of returning a value.
 * HomeManagerModel implements it by forwarding each call to the home module.
 */
package com.aliyun.iot.ilop.page.device.home.model;

import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;

import unnamed.ApiCallback;

public interface IHomeManagerModel {
    void addHomeInfo(String homeName, ApiCallback apiCallback);

    void deleteHomeData(String homeId, ApiCallback apiCallback);

    void getHomeDetailInfo(String homeId, ApiCallback apiCallback);

    void getHomeListData(ApiCallback<HomeListQueryResponse> apiCallback);

    /**
     * In the implementation, pageindex becomes the first argument of getAllHomeList.
     * getHomeListData sends 1 in that position.
     */
    void getHomeListData2(ApiCallback<HomeListQueryResponse> apiCallback, int pageindex);

    /**
     * 更新家庭地理位置
     *
     * @param homeId       家庭ID
     * @param homeName     家庭名称
     * @param lng          经度
     * @param lat          纬度
     * @param countryCode  家庭国家码
     * @param provinceCode 家庭省份码
     * @param cityCode     家庭城市码
     * @param apiCallback  回调
     */
    void updateHomeLocation(String homeId, String homeName, String lng, String lat, String countryCode, String provinceCode, String cityCode, ApiCallback apiCallback);

    void updateHomeName(String homeId, String homeName, ApiCallback apiCallback);

    /**
     * nextpage is a paging token passed through as a string. workCardStyle is forwarded as the
     * module call's first argument.
     */
    void userHomeDeviceQuery2(String nextpage, int pageSize, int currentPage, ApiCallback deviceList, int workCardStyle);

    void userHomeDeviceReorder(String homeId, String deviceOrder, int operationType, ApiCallback apiCallback);


    void userProfileUpdate(String homeId, ApiCallback apiCallback);

    void userhomeWeatherCurrentGet(String homeId, ApiCallback weatherCallback);
}
