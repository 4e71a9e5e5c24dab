// Stand-in for the JS bridge factory of the rhythm SDK: serves "BoneRhythm", whose calls start/stop
// the music rhythm and set its strategies through RhythmBusiness (args are the call's JSON object).
package com.aliyun.alink.linksdk.extbone;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.linksdk.rhythm.RhythmBusiness;
import com.aliyun.alink.linksdk.rhythm.bean.AlgorithmStrategyData;
import com.aliyun.alink.linksdk.rhythm.bean.BoneStartData;
import com.aliyun.alink.linksdk.rhythm.bean.ControlStrategyData;
import com.aliyun.alink.linksdk.rhythm.listener.IRhythmCallback;
import com.aliyun.iot.aep.sdk.bridge.core.context.JSContext;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCall;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneCallback;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneMethodSpec;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneService;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceFactory;
import com.aliyun.iot.aep.sdk.bridge.core.service.BoneServiceMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BoneRhythmFactory implements BoneServiceFactory {
    public static final String SERVICE = "BoneRhythm";
    private static final List<String> METHODS =
            Arrays.asList("start", "stop", "setControlStrategy", "setAlgorithmStrategy", "setShiningSwitch");

    @Override
    public BoneService generateInstance(final Context context, String serviceName) {
        if (!SERVICE.equals(serviceName)) {
            return null;
        }
        return new BoneService() {
            @Override
            public void onInitialize(Context ctx) {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public boolean onCall(JSContext jsContext, BoneCall call, final BoneCallback callback) {
                RhythmBusiness rhythm = RhythmBusiness.getInstance(context.getApplicationContext());
                JSONObject args = call.args == null ? null : call.args.optJSONObject(0);
                String json = args == null ? "{}" : args.toString();
                IRhythmCallback result = new IRhythmCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.success(data);
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.failed("-1", msg, msg);
                    }
                };
                switch (call.methodName) {
                    case "start":
                        rhythm.start(JSON.parseObject(json, BoneStartData.class), result);
                        return true;
                    case "stop":
                        rhythm.stop(result);
                        return true;
                    case "setControlStrategy":
                        rhythm.setControlStrategy(JSON.parseObject(json, ControlStrategyData.class), result);
                        return true;
                    case "setAlgorithmStrategy":
                        rhythm.setAlgorithmStrategy(JSON.parseObject(json, AlgorithmStrategyData.class), result);
                        return true;
                    case "setShiningSwitch":
                        rhythm.setShiningSwitch(args == null ? 0 : args.optInt("shiningSwitch"), result);
                        return true;
                    default:
                        return false;
                }
            }
        };
    }

    @Override
    public List<BoneMethodSpec> getMethods(String serviceName) {
        List<BoneMethodSpec> specs = new ArrayList<>();
        if (SERVICE.equals(serviceName)) {
            for (String name : METHODS) {
                BoneMethodSpec spec = new BoneMethodSpec();
                spec.name = name;
                spec.parameterTypes = Arrays.<Class<?>>asList(JSContext.class, JSONObject.class, BoneCallback.class);
                specs.add(spec);
            }
        }
        return specs;
    }

    @Override
    public BoneServiceMode getMode(String serviceName) {
        return BoneServiceMode.DEFAULT;
    }

    @Override
    public List<String> getServiceNameList() {
        return Collections.singletonList(SERVICE);
    }

    @Override
    public String getSDKName() {
        return "BoneRhythmSDK";
    }

    @Override
    public String getSDKVersion() {
        return "0.0.1";
    }
}
