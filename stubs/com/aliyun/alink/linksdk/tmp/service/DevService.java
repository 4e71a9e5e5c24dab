// Stand-in for the thing-model SDK's device service: BLE sub-device login, bind notice and Wi-Fi status, worked on the
// virtual devices of devices.Nearby; answers arrive on the main looper.
package com.aliyun.alink.linksdk.tmp.service;

import com.aliyun.alink.linksdk.tmp.data.SubDevInfo;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

import java.util.HashMap;
import java.util.Map;

import devices.Nearby;

public class DevService {

    public interface ServiceListener {
        void onComplete(boolean success, Object data);
    }

    public interface ServiceListenerEx {
        void onComplete(boolean success, String data);
    }

    /** Logs in to the BLE device with this MAC; success carries its device name and product key. */
    public static void breezeSubDevLogin(final String productKey, final String mac, final ServiceListener listener) {
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                Nearby.Device device = Nearby.byMac(mac);
                if (device == null || !device.isBle() || !device.productKey.equals(productKey)) {
                    listener.onComplete(false, "device not found");
                    return;
                }
                Map<String, Object> bundle = new HashMap<>();
                bundle.put("bundlekey_devicename", device.deviceName);
                bundle.put("bundlekey_productkey", device.productKey);
                listener.onComplete(true, bundle);
            }
        }, 0);
    }

    /** Tells the local side that a sub-device (named by device name or, for BLE, by MAC) now has this iotId. */
    public static void notifySubDeviceBinded(SubDevInfo info) {
        Nearby.Device device = Nearby.byName(info.productKey, info.deviceName);
        if (device == null) {
            device = Nearby.byMac(info.deviceName);
        }
        if (device != null) {
            device.iotId = info.iotId;
        }
    }

    public static void setWifiStatus(final String iotId, final TmpEnum.DeviceWifiStatus status, final ServiceListenerEx listener) {
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                Nearby.Device device = Nearby.byIotId(iotId);
                if (device != null) {
                    device.wifiStatus = status;
                }
                if (listener != null) {
                    listener.onComplete(device != null, device != null ? String.valueOf(status.getValue()) : "device not found");
                }
            }
        }, 0);
    }

    /** netType is a comma-separated list of net type names. */
    public static boolean isDeviceWifiAndBleCombo(String netType) {
        return netType != null && netType.contains(TmpEnum.DeviceNetType.NET_WIFI.name())
                && netType.contains(TmpEnum.DeviceNetType.NET_BT.name());
    }
}
