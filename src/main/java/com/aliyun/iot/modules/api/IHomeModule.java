/*
 * Declares the home-level operations: listing and selecting homes, renaming, locating and deleting
 * them, fetching weather, and listing, reordering and unbinding their devices. Paged queries take
 * a page number and size, while getAllHomeList drops paging and takes only the type. Results that
 * carry data come back through an ApiCallback typed with a response class. Operations such as
 * renaming, deleting or unbinding take a raw ApiCallback with no response type.
 */
package com.aliyun.iot.modules.api;

import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;

import unnamed.ApiCallback;

/**
 * Every method returns void and takes its callback last, so a caller reads results inside the
 * callback, never from the call itself.
 */
public interface IHomeModule extends IBaseModule {

    //----> 当前家庭设备相关
    /**
     * 获取家庭列表
     */
    void getHomeList(int _type, int _pageNo, int _pageSize, ApiCallback<HomeListQueryResponse> apiCallback);

    /**
     * 获取家庭列表
     */
    void getAllHomeList(int _type, ApiCallback<HomeListQueryResponse> apiCallback);

    /**
     * 获取家庭详情
     */
    void getHomeDetailInfo(String _homeId, ApiCallback<HomeDetailResponse> apiCallback);

    /**
     * 获取当前h家庭
     */
    void getCurrentHome(int _pageSize, ApiCallback<HomeDetailResponse> apiCallback);

    /**
     * 修改家庭名称
     */

    void updateHomeName(String _homeId, String _name, ApiCallback apiCallback);

    /**
     * 获取家庭位置信息
     */

    void getLocationInfo(float _lat, float _lon, ApiCallback<LocationInfoResponse> apiCallback);
    /**
     * 更新家庭位置信息
     */

    void updateHomeLocation(String _homeId, String _location, ApiCallback apiCallback);

    /**
     * 获取家庭设备列表
     */
    void getHomeDeviceList(int _type, String _homeId, String _keyword, int pageNo, int pageSize,  ApiCallback<HomeDeviceListResponse> apiCallback);

    /**
     * 设备重排序
     */

    void sortHomeDeviceReorder(String _iotId, String _homeId, int _position, ApiCallback apiCallback);

    /**
     * 解绑设备
     */

    void unBindDevice(String _iotId, String _homeId,  ApiCallback apiCallback);
    /**
     * Unlike unBindDevice, this takes no home id and names the sub-device by product key and
     * device name alongside its iotId.
     */
    void unBindSubDevice(String _iotId, String _productKey, String _deviceName,ApiCallback apiCallback);
    /**
     * 删除家庭
     */

    void deleteHomeData(String _homeId, ApiCallback apiCallback);

    /**
     * 创建家庭
     */
    void addHomeInfo(String _name, String _location, ApiCallback<AddHomeResponse> apiCallback);

    /**
     * 更新当前家庭
     */
    void updateCurrentHome(String _homeId, ApiCallback apiCallback);

    /**
     * 获取家庭天气
     */
    void getHomeWeather(String _homeId, ApiCallback<GetHomeWeaterResponse> apiCallback);

    /**
     * 查询坐标信息
     */
    void queryLocationInfo(String _name, ApiCallback<QueryLocationInfoResponse> apiCallback);


}
