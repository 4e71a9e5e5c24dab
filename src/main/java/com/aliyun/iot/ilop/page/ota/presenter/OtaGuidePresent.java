/*
 * Implements the guide presenter. getGuideInfo shows loading and then sends one HTTPS request,
 * with iotAuth authentication, through the IoT API client with the product key. Each callback path
 * ends in one call to done, which posts to the main thread, hides loading, and shows either the
 * parsed guide or the error view.
 */
package com.aliyun.iot.ilop.page.ota.presenter;

import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.bean.OTADeviceSimpleInfo;
import com.aliyun.iot.data.find.AwssInfo;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.page.ota.interfaces.IOTAGuideContract;

/**
 * Loads the product's update guide (how to put the device in update mode and join its Wi-Fi) from the cloud
 * (/living/ota/guide/get).
 */
public class OtaGuidePresent implements IOTAGuideContract.present {
    public static final String TAG = "OtaGuidePresent";

    public final IOTAGuideContract.view mView;

    public OtaGuidePresent(IOTAGuideContract.view view) {
        mView = view;
    }

    @Override
    public void getGuideInfo(OTADeviceSimpleInfo info) {
        mView.showLoading();
        IoTRequest request = new IoTRequestBuilder()
                .setPath("/living/ota/guide/get")
                .setApiVersion("1.0.0")
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .addParam("productKey", null == info ? null : info.pk)
                .build();
        new IoTAPIClientFactory().getClient().send(request, new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                ILog.e(TAG, "guide failed", e);
                done(null, false);
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // Any response code other than 200 counts as failure, whatever the body holds.
                if (200 != response.getCode()) {
                    ILog.e(TAG, "guide failed " + response.getCode() + " " + response.getMessage());
                    done(null, false);
                    return;
                }
                // A 200 with no data still counts as success, so showGuide can receive null.
                // Otherwise the data's JSON text is parsed into AwssInfo.
                done(null == response.getData() ? null : JSON.parseObject(response.getData().toString(), AwssInfo.class), true);
            }
        });
    }

    /**
     * Both outcomes funnel to the main thread. hideLoad runs first, so loading is cleared before
     * the guide or the error is shown.
     */
    private void done(final AwssInfo info, final boolean ok) {
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mView.hideLoad();
                if (ok) {
                    mView.showGuide(info);
                } else {
                    mView.showError();
                }
            }
        });
    }
}
