// Stand-in for the provisioning SDK's Wi-Fi provisioning: the device set with setDevice is looked up among the virtual
// devices of devices.Nearby; once the app gives the SSID (toggleProvision) and, for a BLE device, continues after the
// scan, the device joins that Wi-Fi and gets a token. Callbacks arrive on the main looper.
package com.aliyun.alink.business.devicecenter.api.add;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.base.DCErrorCode;

import java.util.HashMap;
import java.util.Map;

import devices.Nearby;

public class AddDeviceBiz {
    private static AddDeviceBiz instance;

    private DeviceInfo target;
    private IAddDeviceListener listener;
    private Nearby.Device device;
    private String ssid;
    private boolean waitingContinue;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false, new DCErrorCode("TIMEOUT", "provisioning timed out"));
        }
    };

    public static synchronized AddDeviceBiz getInstance() {
        if (instance == null) {
            instance = new AddDeviceBiz();
        }
        return instance;
    }

    /** The SSID of the Wi-Fi the phone is on, or "" when there is none. */
    public String getCurrentSsid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String name = info == null ? null : info.getSSID();
        if (name == null || WifiManager.UNKNOWN_SSID.equals(name)) {
            return "";
        }
        return name.startsWith("\"") && name.endsWith("\"") && name.length() > 1 ? name.substring(1, name.length() - 1) : name;
    }

    /** The band of the phone's Wi-Fi (WiFiFreqType value), "" when there is none. */
    public String getWifiType(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        if (info == null || info.getFrequency() <= 0) {
            return "";
        }
        return (info.getFrequency() > 4900 ? com.aliyun.alink.business.devicecenter.base.WiFiFreqType.WIFI_5G
                : com.aliyun.alink.business.devicecenter.base.WiFiFreqType.WIFI_2_4G).value();
    }

    /** The signal strength of the phone's Wi-Fi in dBm. */
    public int getWifiRssid(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? -127 : info.getRssi();
    }

    public synchronized void setDevice(DeviceInfo deviceInfo) {
        target = deviceInfo;
    }

    /** Checks the target, then asks for the Wi-Fi credentials (prepare step 1). */
    public synchronized void startAddDevice(Context context, IAddDeviceListener addDeviceListener) {
        stopAddDevice();
        listener = addDeviceListener;
        final IAddDeviceListener current = addDeviceListener;
        final boolean ok = target != null;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                current.onPreCheck(ok, ok ? null : new DCErrorCode("PARAMS_ERROR", "no device set"));
                if (ok) {
                    current.onProvisionPrepare(1);
                } else {
                    finish(false, new DCErrorCode("PARAMS_ERROR", "no device set"));
                }
            }
        }, 0);
    }

    /** Hands SSID and password to the device; gives up after timeoutSeconds. */
    public synchronized void toggleProvision(String ssid, String password, int timeoutSeconds) {
        if (listener == null) {
            return;
        }
        this.ssid = ssid;
        Nearby.post(timeout, timeoutSeconds * 1000L);
        device = find();
        if (device == null || TextUtils.isEmpty(ssid)) {
            finish(false, new DCErrorCode("DEVICE_NOT_FOUND", device == null ? "device not found" : "no Wi-Fi given"));
        } else if (device.kind == com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType.BLE_ENROLLEE_DEVICE) {
            finish(false, new DCErrorCode("NOT_SUPPORTED", "the device has no Wi-Fi"));
        } else if (device.isBle() && target.devType != null) {
            waitingContinue = true;
            Map<String, Object> extras = new HashMap<>();
            extras.put("devType", target.devType);
            extras.put("ble_mac", device.mac);
            extras.put("productId", "");
            final ProvisionStatus status = ProvisionStatus.BLE_DEVICE_SCAN_SUCCESS.with(extras);
            final IAddDeviceListener current = listener;
            Nearby.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == current) {
                        current.onProvisionStatus(status);
                    }
                }
            }, 0);
        } else {
            join();
        }
    }

    /** Goes on after a BLE scan state. */
    public synchronized void continueProvision(Map<String, Object> params) {
        if (waitingContinue && listener != null) {
            waitingContinue = false;
            join();
        }
    }

    /** Cancels provisioning; no further callback arrives. */
    public synchronized void stopAddDevice() {
        Nearby.cancel(timeout);
        listener = null;
        device = null;
        waitingContinue = false;
    }

    private Nearby.Device find() {
        if (!TextUtils.isEmpty(target.mac)) {
            return Nearby.byMac(target.mac);
        }
        if (!TextUtils.isEmpty(target.deviceName)) {
            return Nearby.byName(target.productKey, target.deviceName);
        }
        for (Nearby.Device candidate : Nearby.all()) {
            if (candidate.productKey.equals(target.productKey) && candidate.token == null) {
                return candidate;
            }
        }
        return null;
    }

    private void join() {
        final IAddDeviceListener current = listener;
        final Nearby.Device joining = device;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                current.onProvisioning();
                joining.ssid = ssid;
                joining.token = Nearby.newToken();
                finish(true, null);
            }
        }, 0);
    }

    private synchronized void finish(final boolean success, final DCErrorCode error) {
        final IAddDeviceListener current = listener;
        if (current == null) {
            return;
        }
        final DeviceInfo info = device != null ? DeviceInfo.of(device) : target;
        Nearby.cancel(timeout);
        listener = null;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                current.onProvisionedResult(success, info, error);
            }
        }, 0);
    }

    public static synchronized void resetForTests() {
        if (instance != null) {
            instance.stopAddDevice();
        }
        instance = null;
    }
}
