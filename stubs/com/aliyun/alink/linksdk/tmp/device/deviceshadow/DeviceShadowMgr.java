// Stand-in for the thing-model SDK's device shadow: what the phone knows of a bound device (MAC, net types, thing model,
// properties), read from the virtual devices of devices.Nearby; listener answers arrive on the main looper.
package com.aliyun.alink.linksdk.tmp.device.deviceshadow;

import com.aliyun.alink.linksdk.tmp.data.deviceshadow.UpdateParam;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import devices.Nearby;

public class DeviceShadowMgr {
    private static final DeviceShadowMgr INSTANCE = new DeviceShadowMgr();

    public static DeviceShadowMgr getInstance() {
        return INSTANCE;
    }

    /** Answers {"code":200,"data":value} for the extended attribute key ("MAC" or "SSID"). */
    public void getDeviceExtend(String iotId, String key, IProcessListener listener) {
        Nearby.Device device = Nearby.byIotId(iotId);
        String value = device == null ? null : "MAC".equalsIgnoreCase(key) ? device.mac : "SSID".equalsIgnoreCase(key) ? device.ssid : null;
        answer(listener, value == null ? null : wrap(value), value == null ? "no " + key + " for " + iotId : null);
    }

    /** {"code":200,"data":["NET_WIFI",...]}, or null for an unknown device. */
    public String getDeviceSupportedNetTypesByIotId(String iotId) {
        Nearby.Device device = Nearby.byIotId(iotId);
        return device == null ? null : wrap(new JSONArray(device.netTypes()));
    }

    public void getDeviceSupportedNetTypesByIotId(String iotId, IProcessListener listener) {
        String json = getDeviceSupportedNetTypesByIotId(iotId);
        answer(listener, json, "unknown device " + iotId);
    }

    /** Reads the device's state again and answers it (identity, properties and, unless left out, Wi-Fi status). */
    public void refreshDeviceShadow(String iotId, UpdateParam param, IProcessListener listener) {
        Nearby.Device device = Nearby.byIotId(iotId);
        JSONObject shadow = null;
        if (device != null) {
            try {
                shadow = new JSONObject().put("iotId", iotId).put("productKey", device.productKey)
                        .put("deviceName", device.deviceName).put("properties", new JSONObject(device.properties));
                if ((param == null || param.updateType != TmpEnum.DeviceShadowUpdateType.UPDATE_OPTION_ALL_TYPE_EXCEPT_WIFISTATUS)
                        && device.wifiStatus != null) {
                    shadow.put("wifiStatus", device.wifiStatus.getValue());
                }
            } catch (JSONException e) {
                shadow = null;
            }
        }
        answer(listener, shadow == null ? null : shadow.toString(), "unknown device " + iotId);
    }

    /** Forgets what the phone knows of an unbound device; always succeeds. */
    public void deleteDeviceShadow(String iotId, IProcessListener listener) {
        answer(listener, wrap(iotId), null);
    }

    /** The thing model {"data":{"properties":[{"identifier":..}],"services":[..]}}, or null for an unknown device. */
    public String getTsl(String iotId) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device == null) {
            return null;
        }
        try {
            JSONArray properties = new JSONArray();
            for (String name : device.properties.keySet()) {
                properties.put(new JSONObject().put("identifier", name));
            }
            JSONArray services = new JSONArray();
            for (String name : device.services) {
                services.put(new JSONObject().put("identifier", name));
            }
            return new JSONObject().put("data", new JSONObject().put("properties", properties).put("services", services)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static String wrap(Object data) {
        try {
            return new JSONObject().put("code", 200).put("data", data).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    private static void answer(final IProcessListener listener, final Object data, final String error) {
        if (listener == null) {
            return;
        }
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (data != null) {
                    listener.onSuccess(data);
                } else {
                    listener.onFail(new ErrorInfo(404, error));
                }
            }
        }, 0);
    }
}
