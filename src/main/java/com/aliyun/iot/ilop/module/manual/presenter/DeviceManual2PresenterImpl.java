/*
 * Presenter for a device-add screen with two jobs. It fetches the product list for the app key
 * over HTTPS and hands the parsed DeviceData list to the view. It also turns a scanner result
 * Intent into either a virtual experience-device flow or a product lookup by product key. The view
 * is held directly and called without null checks, so it must stay valid while requests are
 * outstanding.
 */
package com.aliyun.iot.ilop.module.manual.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTUIThreadCallback;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.aliyun.iot.component.find.ScanQRCodeCallBack;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DistributionData;
import com.aliyun.iot.ilop.ILog;
import com.aliyun.iot.ilop.module.manual.model.DeviceManualModelImpl;
import com.aliyun.iot.ilop.module.manual.view.DeviceManual2View;
import com.aliyun.iot.ilop.module.scan.AddVirtualDeviceScanHelper;

import java.lang.ref.WeakReference;
import java.util.List;

public class DeviceManual2PresenterImpl implements DeviceManual2Presenter {
    public static final String TAG = "DeviceManual2PresenterImpl";
    public DeviceManual2View mView;

    public DeviceManual2PresenterImpl(DeviceManual2View deviceManualView) {
        this.mView = deviceManualView;
    }

    public void filterScanProduct(String productKey,final String deviceName) {
        // Loading is shown here but hidden only on failure. On success the view receives
        // onScanResultSuccess and is left to end the loading state itself.
        mView.showLoading();
        DeviceManualModelImpl modelImpl = new DeviceManualModelImpl();
        modelImpl.filterScanProduct(productKey, deviceName, new ScanQRCodeCallBack() {
            @Override
            public void onScanQRCodeFilterFail(String errorCode) {
                mView.onScanResultError(errorCode);
                mView.hideLoading();
            }

            @Override
            public void onScanQRCodeFilterSuccess(DistributionData data) {
                // Overwrites the result's deviceName with the dn value from the scanned code,
                // which is null if the code had no dn parameter.
                data.deviceName = deviceName;
                mView.onScanResultSuccess(data);
            }
        });
    }

    @Override
    public void getProductInfoList() {
        final IoTRequest request = new IoTRequestBuilder()
                .setScheme(Scheme.HTTPS)
                .setAuthType("iotAuth")
                .setPath("/thing/productInfo/getByAppKey")
                .setApiVersion("1.1.3")
                .build();

        new IoTAPIClientFactory().getClient().send(request, new IoTUIThreadCallback(new IoTCallback() {
            @Override
            public void onFailure(IoTRequest request, Exception e) {
                // Failures are only printed, so the view receives neither a list nor an error.
                e.printStackTrace();
            }

            @Override
            public void onResponse(IoTRequest request, IoTResponse response) {
                // A response code other than 200, or a missing data body, is logged and dropped
                // without telling the view.
                if (response.getCode() != 200 || response.getData() == null) {
                    ILog.e(TAG, "getProductInfoList failed, code:" + response.getCode() + " msg:" + response.getLocalizedMsg());
                    return;
                }
                // The data body's string form is parsed as a JSON array of DeviceData.
                List<DeviceData> deviceDataList = JSON.parseArray(response.getData().toString(), DeviceData.class);
                mView.showProductInfo(deviceDataList);
            }
        }));
    }

    @Override
    public void handleScanResult(Activity activity, Intent intent) {
        if(intent==null){
            return ;
        }
        // The code is read from the "result" extra, falling back to "barCode" when that is null or
        // empty. If both are empty, nothing happens.
        String code = intent.getStringExtra("result");
        if(TextUtils.isEmpty(code)){
            code  = intent.getStringExtra("barCode");
        }
        ALog.d(TAG, "+<--qrCode:"+code);
        if(TextUtils.isEmpty(code)){
            return ;
        }
        try{
            // The code is read as a URI and its query parameters are used. A code whose query is
            // pk=A&dn=B yields pk A and dn B, and with no experience_pk this leads to
            // filterScanProduct(A, B).
            Uri uri = Uri.parse(code);
            String pk = uri.getQueryParameter("pk");
            String dn = uri.getQueryParameter("dn");
            String locale = uri.getQueryParameter("locale");
            String experienceKey = uri.getQueryParameter("experience_pk");

            // experience_pk takes precedence over pk. The helper receives weak references to the
            // view and activity, plus the locale from the code.
            if (!TextUtils.isEmpty(experienceKey)) {
                new AddVirtualDeviceScanHelper<>(new WeakReference<>(mView),new WeakReference<>(activity),experienceKey,locale);
            }else {
                if(TextUtils.isEmpty(pk)){
                    // A missing pk is reported to the view with pk itself, null or empty, as the
                    // error code.
                    mView.onScanResultError(pk);
                } else {
                    filterScanProduct(pk, dn);
                }
            }
        }catch (Exception e){
            // Any exception raised while parsing or dispatching the code is logged with the raw
            // code and swallowed.
            ILog.e(TAG, "exception happens when dealCode:"+code);
            e.printStackTrace();
        }
    }
}
