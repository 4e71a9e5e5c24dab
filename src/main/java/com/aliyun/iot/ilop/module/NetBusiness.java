/*
 * Static wrappers for the cloud API calls used in manual device provisioning: root categories,
 * child categories, products of a category, and gateways of the selected home. The first three
 * check connectivity first. When there is no network, they report the localized network-exception
 * text without sending anything. When a request fails or a response can't be parsed, the callback
 * receives an empty string. Two client paths are used: IoTAPIClient with an IoTCallback and an
 * explicit check for code 200, and BaseApiClient with an ApiDataCallBack. getZigbeeList delegates
 * to the user-device module and does not check connectivity.
 */
package com.aliyun.iot.ilop.module;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tmp.utils.GsonUtils;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.framework.AApplication;
import com.aliyun.iot.base.ApiDataCallBack;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.ilop.module.device.data.DeviceDataCallBack;
import com.aliyun.iot.ilop.module.manual.data.ManualRightData;
import com.aliyun.iot.ilop.module.manual.data.ManualRightDataCallBack;
import com.aliyun.iot.ilop.module.manual.data.ManualRootData;
import com.aliyun.iot.ilop.module.manual.data.ManualRootDataCallBack;
import com.aliyun.iot.ilop.page.device.add.R;
import com.aliyun.iot.modules.api.IUserDeviceModule;
import com.aliyun.iot.modules.api.device.response.UserDeviceQueryResponse;
import com.aliyun.iot.modules.base.ModuleManager;
import com.aliyun.iot.network.BaseApiClient;
import com.aliyun.iot.utils.NetworkUtils;
import com.aliyun.iot.utils.UserHomeCachHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiCallback;

/**
 * desc : 在线服务提供
 */
public class NetBusiness {
    /**
     * Combined with the class name, this gives the log tag "provision-NetBusiness".
     */
    public static final String ROOT_TAG = "provision-";
    public static final String TAG = ROOT_TAG + "NetBusiness";

    /**
     * 主动请求和应答返回日志输出
     */
    public static final String PREFIX_CALL = "+-->";
    /**
     * Markers for request and response log lines; of these, only PREFIX_CALL_RESULT is used in
     * this class.
     */
    public static final String PREFIX_CALL_RESULT = "+<--";
    public static final String PREFIX_CALLED = "-->+";
    public static final String PREFIX_CALLED_RESULT = "<--+";


    /**
     * 获取手动配网根品类
     */
    public static void sendGategoryRootRequest(final ManualRootDataCallBack callback) {
        if (NetworkUtils.isNetworkConnected()) {
            IoTRequest request = new IoTRequestBuilder()
                    .setScheme(Scheme.HTTPS)
                    .setPath("/living/awss/enrollee/category/root/list")
                    .setApiVersion("1.0.0")
                    .build();

            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    // The exception is discarded, so the caller cannot tell a transport failure
                    // from a non-200 response.
                    callback.onFail("");
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    String logInfo = "requestDistributionGuide onResponse. code:" + ioTResponse.getCode() + " data:" + ioTResponse.getData() + " message:" + ioTResponse.getMessage();

                    if (ioTResponse.getCode() == 200) {
                        // A 200 response is expected to carry an org.json JSONArray. It is
                        // serialized back to text and then parsed by fastjson into ManualRootData
                        // objects.
                        JSONArray loginResult = (JSONArray) ioTResponse.getData();
                        List<ManualRootData> deviceItems = JSON.parseArray(loginResult.toString(), ManualRootData.class);
                        callback.onSuccess(deviceItems);
                    } else {
                        ALog.e(TAG, "code: " + ioTResponse.getCode() + "msg: " + ioTResponse.getLocalizedMsg());
                        callback.onFail("");
                    }
                }
            });
        } else {
            callback.onFail(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
        }
    }

    /**
     * 获取手动配网子品类
     *
     * @param requestId          当前子品类id
     * @param productCategoryKey 当前品类key
     */
    public static void requestGategoryNextRequest(final Long requestId, final String productCategoryKey, final ManualRightDataCallBack callback) {
        if (NetworkUtils.isNetworkConnected()) {
            Map params = new HashMap();
            // The id is sent as its decimal string, for example 12 becomes "12"; a null id becomes
            // "null".
            params.put("superId", "" + requestId);
            BaseApiClient.send("/living/awss/enrollee/category/child/list",
                    "1.0.1", params, new ApiDataCallBack() {
                        @Override
                        public void onSuccess(Object data) {
                            if (data != null) {
                                try {
                                    // The data is parsed twice. It is first read as a generic
                                    // array and serialized again, then read as typed
                                    // ManualRightData. Any parse failure is routed to this
                                    // callback's own onFail, so the caller sees onRightFailed("").
                                    Object parsedData = JSON.parseArray(JSON.parseArray(data.toString()).toString(), ManualRightData.class);
                                    callback.onRightSuccess((List<ManualRightData>) parsedData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ALog.d(TAG, "json error");
                                    onFail(0, "json error");
                                }
                            } else {
                                // A successful call with no data is treated the same as a failure.
                                onFail(0, "");
                            }
                        }

                        @Override
                        public void onFail(int i, String message) {
                            // The error code and message are dropped, and the caller always
                            // receives an empty string here.
                            callback.onRightFailed("");
                        }
                    });
        } else {
            callback.onRightFailed(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
        }
    }

    /**
     * 获取产品列表
     */
    public static void requestProductList(String productCategoryKey, int pageNo, int pageSize, final DeviceDataCallBack callback) {
        if (NetworkUtils.isNetworkConnected()) {
            // pageNo and pageSize are passed through unchecked, and the request uses the iotAuth
            // auth type.
            IoTRequest request = new IoTRequestBuilder()
                    .setPath("/awss/enrollee/product/list")
                    .setApiVersion("1.0.7")
                    .addParam("categoryKey", productCategoryKey)
                    .addParam("pageNo", pageNo)
                    .addParam("pageSize", pageSize)
                    .setAuthType("iotAuth")
                    .build();

            new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
                @Override
                public void onFailure(IoTRequest ioTRequest, Exception e) {
                    ALog.e(TAG, "requestProductList onFailure");
                    callback.onFailed("");
                }

                @Override
                public void onResponse(IoTRequest ioTRequest, IoTResponse ioTResponse) {
                    int code = ioTResponse.getCode();
                    Object data = ioTResponse.getData();
                    String logInfo = "requestDistributionGuide onResponse. code:" + code + " data:" + GsonUtils.toJson(data) + " message:" + ioTResponse.getMessage();
                    if (code == 200) {
                        ALog.d(TAG, "requestProductList:" + PREFIX_CALL_RESULT + logInfo);
                        // A 200 response is expected to be an org.json JSONObject with an "items"
                        // array. If the array is missing, JSONException is thrown and reported as
                        // onFailed("").
                        JSONObject objData = (JSONObject) data;

                        try {
                            List<DeviceData> deviceItems = JSON.parseArray(objData.getJSONArray("items").toString(), DeviceData.class);
                            callback.onSuccess(deviceItems);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailed("");
                        }
                    } else {
                        // Non-200 responses are logged as a warning with the full response before
                        // the failure callback runs.
                        ALog.w(TAG, "requestProductList:" + PREFIX_CALL_RESULT + logInfo);
                        callback.onFailed("");
                    }

                }
            });
        } else {
            callback.onFailed(AApplication.getInstance().getResources().getString(R.string.component_network_exception));
        }
    }

    /**
     * 获取设备列表(该接口只能拿到GATEWAY必须传家庭ID)
     */
    public static void getZigbeeList(int currentPage, int pageSize, ApiCallback<UserDeviceQueryResponse> callback) {
        IUserDeviceModule deviceModule = ModuleManager.getInstance().getModule(IUserDeviceModule.class);
        // If no IUserDeviceModule is registered, the method returns without calling the callback
        // at all.
        if (null == deviceModule) {
            return;
        }
        // Queries only devices of type GATEWAY in the currently selected home. The two nulls and
        // the paging values are passed through unchanged.
        deviceModule.userDevcieQuery("GATEWAY", UserHomeCachHelper.userSelectHomeId(), null, null, currentPage, pageSize, callback);

    }


}
