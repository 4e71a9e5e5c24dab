/*
 * Converts a home device list response to DeviceData, caches the last good list and reports
 * results or errors to the registered CallBack. The caller sets strategyType before a request, and
 * each handled response copies it to beforeStrategyType. That value, together with
 * beforeIsSuccess, decides how empty results and failures are reported. clearAll empties the cache
 * and also restores the starting strategy 3 and isFirst.
 */
package com.aliyun.iot.ilop.page.device.home.callBack;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.modules.api.home.response.HomeDeviceListResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class CommonHomeDeviceCallBack extends ApiCallback<HomeDeviceListResponse> {

    public static final String TAG = "CommonHomeDeviceCallBack";

    public boolean beforeIsSuccess = true; //上次数据是否请求成功
    public ArrayList<DeviceData> homeDeviceList = new ArrayList<>();
    public CallBack callBack = null;
    public boolean isFirst; //是否是初次进入
    public int strategyType; //每次请求任务类型
    public int beforeStrategyType; //上次请求任务类型

    public interface CallBack {
        //请求成功
        void onHomeDeviceGetSuccess(HomeDeviceListResponse response, List<DeviceData> list, int totalNumber, int strategy);

        /**
         * 请求失败
         *
         * @param isShowErrorNotice 是否弹窗
         * @param strategy          请求任务类型
         */
        void onHomeDeviceGetFail(int errCode, String errMessage, boolean isShowErrorNotice, int strategy);
    }

    public CommonHomeDeviceCallBack() {
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    public void clearAll() {
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    public void clearList() {
        homeDeviceList.clear();
    }

    public void setCallback(CallBack callback) {
        this.callBack = callback;
    }

    public boolean isFirst() {
        return isFirst;
    }

    @Override
    public void onFail(int errCode, String errMessage) {
        ALog.e(TAG, "数据请求失败");
        // Only strategy 0 failures reach the callback. No notice is requested when devices are
        // cached and the previous strategy was 3, and then the method returns before state
        // changes. Any other strategy-0 failure requests a notice. Failures under other strategies
        // only update state.
        if (strategyType == 0) {
            if (null != homeDeviceList && !homeDeviceList.isEmpty() && beforeStrategyType == 3) {
                //有缓存数据：不弹窗
                callBack.onHomeDeviceGetFail(errCode, errMessage, false, strategyType);
                return;
            } else {
                //无缓存数据：弹窗
                if (null != callBack)
                    callBack.onHomeDeviceGetFail(errCode, errMessage, true, strategyType);
            }
        }
        isFirst = false;
        beforeStrategyType = strategyType;
        beforeIsSuccess = false;
    }

    @Override
    public void onSuccess(HomeDeviceListResponse response) {
        ALog.d(TAG, "数据请求成功");
        if (response != null) {
            if (response.getItems() != null) {
                List<DeviceData> newDeviceList = new ArrayList<>();
                // Items are round-tripped through fastjson into DeviceData. There is no try/catch
                // here, so a parse error leaves onSuccess before any callback or state change.
                newDeviceList.addAll(JSON.parseArray(JSON.toJSONString(response.getItems()), DeviceData.class));
                // Example: the previous strategy-3 request succeeded, the cache is empty, the
                // current strategy is 0 and zero items came back. The callback receives a null
                // list and total 0, and state stays as it was. Otherwise the cache is replaced and
                // that same list object is passed to the callback.
                int total = response.getTotal();

                //请求成功时的缓存数据处理
                if (beforeStrategyType == 3 && homeDeviceList.isEmpty() && strategyType != 3 &&
                        beforeIsSuccess) {
                    //无缓存数据且本次也未返回数据
                    if (newDeviceList.isEmpty()) {
                        if (null != callBack)
                            callBack.onHomeDeviceGetSuccess(response, null, 0, strategyType);
                        return;
                    }
                }
                homeDeviceList.clear();
                homeDeviceList.addAll(newDeviceList);
                if (null != callBack)
                    callBack.onHomeDeviceGetSuccess(response, homeDeviceList, total, strategyType);
            } else {
                homeDeviceList.clear();
                if (null != callBack)
                    callBack.onHomeDeviceGetSuccess(response, homeDeviceList, 0, strategyType);
            }
            beforeIsSuccess = true; //标记请求成功
        } else {
            // A null response goes through onFail with code 10092, after which isFirst and
            // beforeStrategyType are set again.
            onFail(10092, "未知异常");
        }
        isFirst = false;
        beforeStrategyType = strategyType;
    }

}
