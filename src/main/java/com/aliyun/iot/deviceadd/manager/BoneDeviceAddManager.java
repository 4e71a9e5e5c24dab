/*
 * Provides one bridge method that opens the Wi-Fi setting screen for the device named by iotId,
 * using the JS context's current activity. The factory and service names in its annotations must
 * match the strings hard-coded in BoneDeviceAddManagerFactory and the proxy's dispatch.
 */
package com.aliyun.iot.deviceadd.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneFactory;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneMethod;
import com.aliyun.iot.aep.sdk.jsbridge.annotation.BoneService;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;

import org.json.JSONException;
import org.json.JSONObject;

@BoneFactory(name = "BoneDeviceAddManagerFactory", sdkName = "BoneDeviceAddSDk")
@BoneService(name = "BoneDeviceAddManager")

public class BoneDeviceAddManager extends BaseBoneService {

    /**
     * Every failure goes to callback.failed with code "10001"; success is sent with an empty JSON
     * object.
     */
    @BoneMethod
    public void BoneWIFISetting(JSContext jsContext,JSONObject args,BoneCallback callback){
        Activity context = jsContext.getCurrentActivity();


        // A missing, finishing or destroyed activity cannot host the new screen, so the call fails
        // before reading args.
        if (context == null ||
                // verify activity
                context.isFinishing() ||
                context.isDestroyed()) {
            callback.failed("10001", "contextactivity is error", "contextactivity is error");
            return;
        }
        try {
            // getString throws JSONException when the key is absent, which the catch below turns
            // into a failure.
            String iotId=args.getString("iotId");
            if(TextUtils.isEmpty(iotId)){
                callback.failed("10001", "iotId is error", "iotId is empty");
                return;
            }
            // Success is reported as soon as this call returns without throwing.
            DeviceFindUISDKHelper.getInstance().showCombloWiFiSetting(context,iotId);
            callback.success(new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
            callback.failed("10001", e.getMessage(), e.getLocalizedMessage());
        }
    }
}
