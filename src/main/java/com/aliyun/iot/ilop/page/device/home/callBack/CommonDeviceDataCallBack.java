/*
 * Receives a shared-device query result, converts it to DeviceData and hands it to a registered
 * CallBack, keeping the last good list as a cache. The caller sets strategyType before each
 * request. After each handled response that value is copied into beforeStrategyType, and together
 * with beforeIsSuccess it decides how an empty result or a failure is reported. Strategy 3 is the
 * starting value, and clearAll restores it.
 */
package com.aliyun.iot.ilop.page.device.home.callBack;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.ilop.page.device.bean.DeviceData;
import com.aliyun.iot.modules.api.device.response.ShareDeviceQueryResponse;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiCallback;

public class CommonDeviceDataCallBack extends ApiCallback<ShareDeviceQueryResponse> {

    public static final String TAG = "CommonDeviceDataCallBack";

    public boolean beforeIsSuccess = true; //上次数据是否请求成功
    public ArrayList<DeviceData> homeDeviceList = new ArrayList<>();
    public CallBack callBack = null;
    public boolean isFirst; //是否是初次进入
    public int strategyType; //每次请求任务类型
    public int beforeStrategyType; //上次请求任务类型

    public interface CallBack {
        //请求成功
        void queryShareDeviceListQuerySuccess(ShareDeviceQueryResponse response, List<DeviceData> list, int totalNumber, int strategy);

        /**
         * 请求失败
         *
         * @param isShowErrorNotice 是否弹窗
         * @param strategy          请求任务类型
         */
        void queryShareDeviceListQueryFail(int errCode, String errMessage, boolean isShowErrorNotice, int strategy);
    }

    public CommonDeviceDataCallBack() {
        homeDeviceList.clear();
        isFirst = true;
        strategyType = 3;
        beforeStrategyType = 3;
    }

    /**
     * Resets the request state but keeps the cached list. Call clearList as well to drop cached
     * devices.
     */
    public void clearAll() {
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
        // Failures under strategy 3 reach no callback and only update state. Under any other
        // strategy, if devices are cached the error is reported without a notice and the method
        // returns before isFirst, beforeStrategyType and beforeIsSuccess change. With no cache it
        // asks for a notice.
        if (strategyType != 3) {
            if (null != homeDeviceList && !homeDeviceList.isEmpty()) {
                //有缓存数据：不弹窗
                callBack.queryShareDeviceListQueryFail(errCode, errMessage, false, strategyType);
                return;
            } else {
                //无缓存数据：弹窗
                if (null != callBack)
                    callBack.queryShareDeviceListQueryFail(errCode, errMessage, true, strategyType);
            }
        }
        isFirst = false;
        beforeStrategyType = strategyType;
        beforeIsSuccess = false;
    }

    @Override
    public void onSuccess(ShareDeviceQueryResponse response) {
        ALog.d(TAG, "数据请求成功");
        if (response != null) {
            if (response.getDeviceList() != null) {
                // The response list is round-tripped through fastjson to turn its items into
                // DeviceData. A parse error is printed and leaves newDeviceList empty.
                String jsons = JSON.toJSONString(response.getDeviceList());
                List<DeviceData> newDeviceList = new ArrayList<>();
                try {
                    List<DeviceData> dl = JSON.parseArray(jsons, DeviceData.class);
                    if (null != dl && dl.size() > 0)
                        newDeviceList.addAll(dl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: the previous strategy-3 request succeeded, the cache is empty, this
                // strategy is 1 and no devices came back. The callback then gets a null list and
                // total 0, and the method returns before any state is updated. In every other case
                // the cache is replaced and the cache list itself is passed on.
                int total = response.getTotal();

                //请求成功时的缓存数据处理
                if (beforeStrategyType == 3 && homeDeviceList.isEmpty() && strategyType != 3 &&
                        beforeIsSuccess) {
                    //无缓存数据且本次也未返回数据
                    if (newDeviceList.isEmpty()) {
                        if (null != callBack)
                            callBack.queryShareDeviceListQuerySuccess(response, null, 0, strategyType);
                        return;
                    }
                }
                homeDeviceList.clear();
                homeDeviceList.addAll(newDeviceList);
                if (null != callBack)
                    callBack.queryShareDeviceListQuerySuccess(response, homeDeviceList, total, strategyType);
            } else {
                homeDeviceList.clear();
                if (null != callBack)
                    callBack.queryShareDeviceListQuerySuccess(response, homeDeviceList, 0, strategyType);
            }
            beforeIsSuccess = true; //标记请求成功
        } else {
            // A null response is handled as failure code 10092. The lines after it still set
            // isFirst and beforeStrategyType.
            onFail(10092, "未知异常");
        }
        isFirst = false;
        beforeStrategyType = strategyType;
    }

}
