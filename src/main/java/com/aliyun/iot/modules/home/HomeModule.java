/*
 * Implements the home module API by turning each call into a request object and handing it, with
 * the caller's callback, to RequestDispatcher or, for the list queries that take a mode, to
 * DataManager.get. Most methods send one request per call. getAllHomeList and queryLocationInfo
 * wrap the callback so the raw result is turned into typed response objects through a fastjson
 * round trip. getCurrentHome builds on getAllHomeList: it fetches every page of homes and then
 * picks the one flagged as current. Apart from the log tag, the only state kept here is the
 * initialization flag.
 */
package com.aliyun.iot.modules.home;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.datamanager.DataManager;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.modules.api.BaseListDataResponse;
import com.aliyun.iot.modules.api.IHomeModule;
import com.aliyun.iot.modules.api.home.response.AddHomeResponse;
import com.aliyun.iot.modules.api.home.response.GetHomeWeaterResponse;
import com.aliyun.iot.modules.api.home.response.HomeDetailResponse;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;
import com.aliyun.iot.modules.api.home.response.HomeListQueryResponse;
import com.aliyun.iot.modules.api.home.response.LocationInfoResponse;
import com.aliyun.iot.modules.api.home.response.QueryLocationInfoResponse;
import com.aliyun.iot.modules.api.model.HomeModel;
import com.aliyun.iot.modules.base.InitConfig;
import com.aliyun.iot.modules.home.request.AddHomeInfoRequest;
import com.aliyun.iot.modules.home.request.DeleteHomeDataRequest;
import com.aliyun.iot.modules.home.request.GetAllApiHelper;
import com.aliyun.iot.modules.home.request.GetHomeDetailRequest;
import com.aliyun.iot.modules.home.request.GetHomeDeviceListResquest;
import com.aliyun.iot.modules.home.request.GetHomeListRequest;
import com.aliyun.iot.modules.home.request.GetHomeWeatherRequest;
import com.aliyun.iot.modules.home.request.GetLocationInfoRequest;
import com.aliyun.iot.modules.home.request.QueryLocationInfoRequest;
import com.aliyun.iot.modules.home.request.SortHomeDeviceReorderRequest;
import com.aliyun.iot.modules.home.request.UnBindDeviceRequest;
import com.aliyun.iot.modules.home.request.UnBindSubDeviceRequest;
import com.aliyun.iot.modules.home.request.UpdateCurrentHomeRequest;
import com.aliyun.iot.modules.home.request.UpdateHomeLocationRequest;
import com.aliyun.iot.modules.home.request.UpdateHomeNameRequest;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;
import unnamed.RequestDispatcher;

/**
 * @see IHomeModule
 */
public class HomeModule implements IHomeModule {

    public final String TAG = "HomeModule";
    /**
     * Set only by initModule and read by isModuleInitialized. Nothing here resets it to false, and
     * no request method checks it before sending.
     */
    public boolean isInit = false;

    public HomeModule() {
        // Runs on every construction, so each new HomeModule sets the dispatcher's static debug
        // switch to true again.
        RequestDispatcher.setDebug(true);
    }

    @Override
    public void initModule() {
        isInit = true;
    }

    @Override
    public boolean isModuleInitialized() {
        return isInit;
    }


    /**
     * This getter and the next two return null, so this module supplies no name, URL or init
     * config to its callers.
     */
    @Override
    public String getModuleName(){
        return null;
    }

    @Override
    public String getModuleUrl(){
        return null;
    }

    @Override
    public InitConfig getModuleInitConfig(){
        return null;
    }

    @Override
    public void getLocationInfo(float longitude, float latitude, ApiCallback<LocationInfoResponse> callback) {
        // The coordinates go to the request unchanged, longitude first, and the typed callback is
        // passed straight to the dispatcher.
        GetLocationInfoRequest request = new GetLocationInfoRequest(longitude,latitude);
        RequestDispatcher.getInstance().send(request,callback);
    }

    @Override
    public void getHomeList(int mode, int pageNo, int pageSize, ApiCallback<HomeListQueryResponse> callback) {
        // Fetches a single page only: pageNo and pageSize go into the request, and mode is only
        // forwarded to DataManager.get, which decides how it is used.
        GetHomeListRequest getHomeListRequest = new GetHomeListRequest(pageNo,pageSize);
        DataManager.get(getHomeListRequest,callback,mode);
    }

    @Override
    public void getAllHomeList(int mode, final ApiCallback<HomeListQueryResponse> apiCallBack) {
        // A new helper is needed per call because it keeps its page counter and collected items in
        // fields. Reusing one would start from its last page and append to the old items.
        final GetAllApiHelper getAllApiHelper = new GetAllApiHelper();
        // Built without paging values, because the helper sets pageNo and pageSize itself before
        // every send.
        GetHomeListRequest getHomeListRequest = new GetHomeListRequest();
        getAllApiHelper.send(mode, getHomeListRequest, new ApiCallback<BaseListDataResponse>() {
            @Override
            public void onSuccess(BaseListDataResponse result) {
                try {
                    HomeListQueryResponse homeListQueryResponse = new HomeListQueryResponse();
                    homeListQueryResponse.setPageSize(result.getPageSize());
                    homeListQueryResponse.setPageNo(result.getPageNo());
                    // pageNo here is the last page the helper fetched, not the first, and total is
                    // the count reported by that last page.
                    homeListQueryResponse.setTotal(result.getTotal());
                    // The collected data is untyped, so it is written to JSON text and parsed back
                    // as a list of HomeModel.
                    List<HomeModel> modelList = JSON.parseArray(JSON.toJSONString(result.getData()), HomeModel.class);
                    homeListQueryResponse.setData(modelList);
                    apiCallBack.onSuccess(homeListQueryResponse);
                } catch (Exception e) {
                    ILog.e(TAG, e.getMessage());
                    // A conversion failure is logged and reported through onSuccess with a null
                    // result rather than through onFail, so callers must accept null;
                    // getCurrentHome does.
                    apiCallBack.onSuccess(null);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }
        });
    }

    @Override
    public void getCurrentHome(int mode, final ApiCallback<HomeDetailResponse> apiDataCallBack) {
        // Loads the whole home list rather than one page, so finding the current home costs one
        // request per page of homes.
        getAllHomeList(mode, new ApiCallback<HomeListQueryResponse>() {
            @Override
            public void onSuccess(HomeListQueryResponse result) {

                HomeDetailResponse homeDetailResponse = new HomeDetailResponse();
                // A null result, which comes from the conversion failure in getAllHomeList, is
                // treated as an empty list.
                List<HomeModel> modelList = result == null ? new ArrayList<HomeModel>() : result.getData();
                for (HomeModel model : modelList) {
                    // The first model flagged as current wins: for homes A, B and C with only B
                    // flagged, the response wraps B. If no home is flagged, the
                    // default-constructed response goes to onSuccess rather than a failure.
                    if (model.isCurrentHome()) {
                        homeDetailResponse = new HomeDetailResponse(model);
                        break;
                    }
                }
                apiDataCallBack.onSuccess(homeDetailResponse);
            }

            @Override
            public void onFail(int code, String msg) {
                apiDataCallBack.onFail(code, msg);
            }
        });
    }

    @Override
    public void addHomeInfo(String name, String locationId, ApiCallback<AddHomeResponse> callback) {
        AddHomeInfoRequest addHomeInfoRequest = new AddHomeInfoRequest();
        addHomeInfoRequest.setName(name);
        // TextUtils.isEmpty is true for both null and "", so in either case the location id is
        // left unset on the request.
        if (!TextUtils.isEmpty(locationId)) {
            addHomeInfoRequest.setLocationId(locationId);
        }
        RequestDispatcher.getInstance().send(addHomeInfoRequest,callback);
    }

    @Override
    public void getHomeDetailInfo(String homeId, ApiCallback<HomeDetailResponse> callback) {
        GetHomeDetailRequest getHomeDetailInfoRequest = new GetHomeDetailRequest(homeId);
        RequestDispatcher.getInstance().send(getHomeDetailInfoRequest,callback);
    }

    @Override
    public void getHomeWeather(String homeId, ApiCallback<GetHomeWeaterResponse> callback) {
        GetHomeWeatherRequest getHomeWeatherRequest = new GetHomeWeatherRequest(homeId);
        RequestDispatcher.getInstance().send(getHomeWeatherRequest,callback);
    }

    @Override
    public void queryLocationInfo(String keyword, final ApiCallback<QueryLocationInfoResponse> apiCallBack) {
        QueryLocationInfoRequest queryLocationInfoRequest = new QueryLocationInfoRequest(keyword);
        // A raw ApiCallback is used so the result arrives untyped and can be converted below.
        RequestDispatcher.getInstance().send(queryLocationInfoRequest, new ApiCallback() {
            @Override
            public void onSuccess(Object result) {
                QueryLocationInfoResponse locationInfoResponse = new QueryLocationInfoResponse();
                // The result is serialized and parsed as a JSON array of LocationInfoResponse.
                // There is no try/catch here, unlike getAllHomeList, so a result that is not an
                // array throws out of this callback instead of reaching apiCallBack.
                List<LocationInfoResponse> infoRespons = JSON.parseArray(JSON.toJSONString(result), LocationInfoResponse.class);
                locationInfoResponse.setData(infoRespons);
                apiCallBack.onSuccess(locationInfoResponse);
            }

            @Override
            public void onFail(int code, String msg) {
                apiCallBack.onFail(code, msg);
            }
        });
    }

    @Override
    public void updateCurrentHome(String homeId, ApiCallback callback) {
        UpdateCurrentHomeRequest updateCurrentHomeRequest = new UpdateCurrentHomeRequest(homeId);
        RequestDispatcher.getInstance().send(updateCurrentHomeRequest, callback);
    }

    @Override
    public void updateHomeLocation(String homeId, String locationID, ApiCallback callback) {
        UpdateHomeLocationRequest updateHomeLocationRequest = new UpdateHomeLocationRequest(homeId, locationID);
        RequestDispatcher.getInstance().send(updateHomeLocationRequest, callback);
    }

    @Override
    public void updateHomeName(String homeId, String name, ApiCallback callback) {
        UpdateHomeNameRequest updateHomeNameRequest = new UpdateHomeNameRequest(homeId, name);
        RequestDispatcher.getInstance().send(updateHomeNameRequest, callback);
    }

    @Override
    public void getHomeDeviceList(int mode, String homeId, String propertyIdentifiers, int pageNo, int pageSize, ApiCallback<HomeDeviceListResponse> callback) {
        // elementType is fixed to "DEVICE". propertyIdentifiers must be JSON array text such as
        // ["a","b"]; text that is not an array throws here, before any request is built or sent.
        GetHomeDeviceListResquest getHomeDeviceListResquest = new GetHomeDeviceListResquest(homeId, pageNo, pageSize, "DEVICE", JSON.parseArray(propertyIdentifiers));
        DataManager.get(getHomeDeviceListResquest, callback, mode);
    }

    @Override
    public void unBindSubDevice(String gatewayIotId, String subIotId, String homeId, ApiCallback callback) {
        // The gateway id, sub-device id and home id all go into one request. This is a separate
        // path from unBindDevice, which takes a single iotId.
        UnBindSubDeviceRequest request = new UnBindSubDeviceRequest(gatewayIotId, subIotId, homeId);
        RequestDispatcher.getInstance().send(request, callback);
    }

    @Override
    public void unBindDevice(String iotId, String homeId, ApiCallback callback) {
        UnBindDeviceRequest request = new UnBindDeviceRequest(iotId, homeId);
        RequestDispatcher.getInstance().send(request, callback);
    }

    @Override
    public void deleteHomeData(String homeId, ApiCallback callback) {
        DeleteHomeDataRequest request = new DeleteHomeDataRequest(homeId);
        RequestDispatcher.getInstance().send(request, callback);
    }

    @Override
    public void sortHomeDeviceReorder(String homeId, String iotId, int sort, ApiCallback callback) {
        // sort is passed on exactly as given, with no range check here.
        SortHomeDeviceReorderRequest request = new SortHomeDeviceReorderRequest(homeId, iotId, sort);
        RequestDispatcher.getInstance().send(request, callback);
    }

}
