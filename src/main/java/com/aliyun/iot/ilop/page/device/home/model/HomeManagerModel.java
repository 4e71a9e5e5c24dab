/*
 * Implements the home-management model by passing each request on to the IHomeModule, which is
 * fetched from ModuleManager at the start of every call. Results reach the caller only through the
 * ApiCallback it supplies. No method returns a value. If the module lookup gives null, the request
 * is dropped and the callback is never called. One shared instance is created lazily by
 * getInstance.
 */
package com.aliyun.iot.ilop.page.device.home.model;

import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;

import unnamed.ApiCallback;

public class HomeManagerModel implements IHomeManagerModel {

    /**
     * Public and writable. getInstance fills it on its first call, when it is still null, and
     * returns the same object after that.
     */
    public static HomeManagerModel homeManagerModel;

    public static HomeManagerModel getInstance() {
        if (null == homeManagerModel) {
            homeManagerModel = new HomeManagerModel();
        }
        return homeManagerModel;
    }

    @Override
    public void addHomeInfo(String homeName, ApiCallback apiCallback) {
        // The module is looked up again on each call and not kept in a field. If it is absent,
        // nothing is sent and apiCallback gets no success or failure.
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // Only the name is sent; null is passed as the second argument.
            iHomeModule.addHomeInfo(homeName, null, apiCallback);
        }
    }

    /**
     * 删除家庭
     */
    @Override
    public void deleteHomeData(String homeId, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            iHomeModule.deleteHomeData(homeId, apiCallback);
        }
    }

    /**
     * 获取家庭详情
     */
    @Override
    public void getHomeDetailInfo(String homeId, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            iHomeModule.getHomeDetailInfo(homeId, apiCallback);
        }
    }

    /**
     * 获取家庭列表
     */

    @Override
    public void getHomeListData(ApiCallback<HomeListQueryResponse> apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // Always asks for the list with 1 as the first argument. getHomeListData2 passes its
            // lastSelectId in that position instead.
            iHomeModule.getAllHomeList(1, apiCallback);
        }
    }

    @Override
    public void getHomeListData2(ApiCallback<HomeListQueryResponse> apiCallback, int lastSelectId) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            iHomeModule.getAllHomeList(lastSelectId, apiCallback);
        }
    }

    /**
     * 更新家庭地理位置
     */
    @Override
    public void updateHomeLocation(String homeId,
                                   String homeName,
                                   String lng,
                                   String lat,
                                   String countryCode,
                                   String provinceCode,
                                   String cityCode,
                                   ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // The module call takes just homeId, homeName and the callback.
            iHomeModule.updateHomeLocation(homeId, homeName, apiCallback);
        }
    }

    @Override
    public void updateHomeName(String homeId, String homeName, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            iHomeModule.updateHomeName(homeId, homeName, apiCallback);
        }
    }

    @Override
    public void userHomeDeviceQuery2(String pagetoken, int pageSize, int page, ApiCallback handler, int workCardStyle) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // A JSON array, as text, naming the device properties sent with the query. Every call
            // sends the same eight names.
            String propKeys = "[\"allPowerstate\",\"powerstate\",\"PowerSwitch\",\"LightSwitch\",\"WorkSwitch\",\"powerstate1\",\"powerstate2\",\"powerstate3\"]";
            // The argument order differs from this method's own: workCardStyle goes first, and the
            // property list sits between the page token and pageSize.
            iHomeModule.getHomeDeviceList(workCardStyle, pagetoken, propKeys, pageSize, page, handler);
        }
    }

    @Override
    public void userHomeDeviceReorder(String homeId, String deviceOrder, int operationType, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // operationType and the deviceOrder string are passed through unchanged.
            iHomeModule.sortHomeDeviceReorder(homeId, deviceOrder, operationType, apiCallback);
        }
    }

    @Override
    public void userProfileUpdate(String locationProvideId, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // The id that arrives as locationProvideId is handed to updateCurrentHome.
            iHomeModule.updateCurrentHome(locationProvideId, apiCallback);
        }
    }

    @Override
    public void userhomeWeatherCurrentGet(String homeId, ApiCallback apiCallback) {
        IHomeModule iHomeModule = ModuleManager.getInstance().getModule(IHomeModule.class);
        if (null != iHomeModule) {
            // Weather results are delivered through apiCallback, like every other method here.
            iHomeModule.getHomeWeather(homeId, apiCallback);
        }
    }


}
