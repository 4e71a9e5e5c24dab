/*
 * One shared instance caches the latest type per iotId for querDeviceCombloType.
 * querDeviceIsComble reads the supported net types from the shadow manager. A device listing both
 * Wi-Fi and BT goes on to querCombleWiFiStatus, which refreshes the shadow and maps its wifiStatus
 * to type 1, 2 or 3. Any other device is stored and answered as 0. Failures go to querFail and
 * leave the stored type unchanged.
 */
package com.aliyun.iot.component.comblo.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DeviceShadowMgr;
import com.aliyun.alink.linksdk.tmp.listener.IProcessListener;
import com.aliyun.alink.linksdk.tmp.utils.ErrorInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Combo devices (Wi-Fi and BLE): whether a device is one, and the state of its Wi-Fi setup, read
 * from the device shadow. Types: 0 not a combo device, 1 Wi-Fi not set, 2 Wi-Fi being set,
 * 3 Wi-Fi set. The last answer per device is kept.
 */
public class CombloAndBleQuerUtils {

    public interface QuerDeviceCombleCallBack {
        void querSuccess(int combleType, String iotId);

        void querFail();
    }

    private static final CombloAndBleQuerUtils INSTANCE = new CombloAndBleQuerUtils();

    private final Map<String, Integer> types = new ConcurrentHashMap<>();

    public static CombloAndBleQuerUtils getInstance() {
        return INSTANCE;
    }

    /** The last known type of the device, 0 when none is known. */
    public int querDeviceCombloType(String iotId) {
        Integer type = iotId == null ? null : types.get(iotId);
        return type == null ? 0 : type;
    }

    /** Asks whether the device supports both Wi-Fi and BLE; a combo device answers its Wi-Fi state. */
    public void querDeviceIsComble(final String iotId, final QuerDeviceCombleCallBack callBack) {
        String netTypes = DeviceShadowMgr.getInstance().getDeviceSupportedNetTypesByIotId(iotId);
        // A null or empty net-type record ends in querFail, with nothing stored.
        if (TextUtils.isEmpty(netTypes)) {
            callBack.querFail();
            return;
        }
        // The data array is turned back into JSON text and searched as a string; this local
        // shadows the map field, which is why the put below goes through this.types.
        String types = String.valueOf(JSON.parseObject(netTypes).getJSONArray("data"));
        // Both names must appear: ["NET_WIFI","NET_BT"] goes on to the Wi-Fi query, while
        // ["NET_WIFI"] alone is stored as 0.
        if (types.contains(TmpEnum.DeviceNetType.NET_WIFI.name()) && types.contains(TmpEnum.DeviceNetType.NET_BT.name())) {
            querCombleWiFiStatus(iotId, callBack);
        } else {
            this.types.put(iotId, 0);
            callBack.querSuccess(0, iotId);
        }
    }

    /** The Wi-Fi setup state of a combo device, as type 1, 2 or 3. */
    public void querCombleWiFiStatus(final String iotId, final QuerDeviceCombleCallBack callBack) {
        DeviceShadowMgr.getInstance().refreshDeviceShadow(iotId, null, new IProcessListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject shadow = JSON.parseObject(String.valueOf(o));
                // 1 is the default: a null shadow, no wifiStatus key, or a status other than
                // Setting or Set all end as 1.
                int type = 1;
                if (shadow != null && shadow.containsKey("wifiStatus")) {
                    int status = shadow.getIntValue("wifiStatus");
                    if (status == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Setting.getValue()) {
                        type = 2;
                    } else if (status == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set.getValue()) {
                        type = 3;
                    }
                }
                types.put(iotId, type);
                callBack.querSuccess(type, iotId);
            }

            @Override
            public void onFail(ErrorInfo errorInfo) {
                callBack.querFail();
            }
        });
    }
}
