// Stand-in for the JS bridge factory of the rhythm SDK: serves "BoneRhythm", whose calls start/stop
// the music rhythm and set its strategies, colour style and PM mode through RhythmBusiness (args are the call's
// JSON object).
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
import com.aliyun.iot.visualizer.Visualizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BoneRhythmFactory implements BoneServiceFactory {
    public static final String SERVICE = "BoneRhythm";
    private static final List<String> METHODS =
            Arrays.asList("start", "stop", "setControlStrategy", "setAlgorithmStrategy", "setShiningSwitch", "setStyle",
                    "startPm");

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
                        // The panel names its product, which the ongoing notification leads back to.
                        if (args != null && args.has("productKey") && args.has("iotId")) {
                            RhythmBusiness.CACHED_PKs.put(args.optString("iotId"), args.optString("productKey"));
                        }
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
                    case "setStyle":
                        rhythm.setStyle(style(args), result);
                        return true;
                    case "startPm":
                        rhythm.startPm(args != null && args.optBoolean("isPm"));
                        callback.success(RhythmBusiness.objectToJson("success"));
                        return true;
                    default:
                        return false;
                }
            }
        };
    }

    /**
     * {"colors":[{"hue","saturation","value"},...]} is a multiple-colour style; {"hue":{"min","max"},"saturation":...,
     * "value":...} a single-colour one (absent ranges keep their defaults); anything else is no style.
     */
    static Visualizer.Param style(JSONObject args) {
        if (args == null) {
            return null;
        }
        JSONArray colors = args.optJSONArray("colors");
        if (colors != null) {
            Visualizer.MultipleColorParam param = new Visualizer.MultipleColorParam();
            for (int i = 0; i < colors.length(); i++) {
                JSONObject color = colors.optJSONObject(i);
                param.add(new Visualizer.MultipleColorItem((float) color.optDouble("hue"),
                        (float) color.optDouble("saturation"), (float) color.optDouble("value")));
            }
            return param.colors == null ? null : param;
        }
        if (!args.has("hue") && !args.has("saturation") && !args.has("value")) {
            return null;
        }
        Visualizer.SingleColorParam param = new Visualizer.SingleColorParam();
        param.hue = range(args.optJSONObject("hue"), param.hue);
        param.saturation = range(args.optJSONObject("saturation"), param.saturation);
        param.value = range(args.optJSONObject("value"), param.value);
        return param;
    }

    private static Visualizer.SingleColorItem range(JSONObject range, Visualizer.SingleColorItem fallback) {
        return range == null ? fallback : new Visualizer.SingleColorItem(range.optInt("min"), range.optInt("max"));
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
