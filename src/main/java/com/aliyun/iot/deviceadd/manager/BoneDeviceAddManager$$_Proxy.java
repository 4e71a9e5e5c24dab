/*
 * Adapts BoneDeviceAddManager to the bridge's BoneService interface: each proxy creates its own
 * manager, sends incoming calls to it by method name and passes lifecycle events on. onInitialize
 * first resets the isBoneInit field declared on BaseBoneService through reflection and only then
 * runs the manager's own initialization, so those two steps must stay in that order.
 */
package com.aliyun.iot.deviceadd.manager;

import android.content.Context;

import com.aliyun.iot.aep.sdk.bridge.base.BaseBoneService;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;

import java.lang.reflect.Field;

import org.json.JSONArray;

public final class BoneDeviceAddManager$$_Proxy implements BoneService {

    /**
     * Walks up the superclass chain from mClazz until it reaches BaseBoneService, then sets that
     * class's isBoneInit field to false on boneService; if the chain ends at null without a match
     * nothing happens, and reflection errors are only printed.
     */
    private final void setBoneInit(Class mClazz) {
        if (mClazz == null) {
            return;
        }
        if (mClazz == BaseBoneService.class) {
            try {
                Field field = mClazz.getDeclaredField("isBoneInit");
                field.setAccessible(true);
                field.set(boneService, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A subclass does not declare the field itself, so keep climbing one level at a time.
            setBoneInit(mClazz.getSuperclass());
        }
    }

    public  BoneDeviceAddManager boneService;
    {
        // Runs at construction, so boneService is already set before onInitialize or onCall.
        boneService = new BoneDeviceAddManager();
    }

    @Override
    public boolean onCall(JSContext jsContext, BoneCall boneCall, BoneCallback boneCallback) {
        String methodName = boneCall.methodName;
        JSONArray args = boneCall.args;
                // Names match case-insensitively, so "bonewifisetting" also dispatches;
                // optJSONObject(0) yields null when the first argument is missing or not an
                // object.
                if ("BoneWIFISetting".equalsIgnoreCase(methodName)) {
                    this.boneService.BoneWIFISetting(jsContext, args.optJSONObject(0), boneCallback);
                    return true;
                }
        // Any other method name is reported as not handled.
        return false;
    }

    @Override
    public void onDestroy() {
                boneService.onDestroy();
    }

    @Override
    public void onInitialize(Context context) {
                setBoneInit(boneService.getClass());
                boneService.onInitialize(context);
    }
}
