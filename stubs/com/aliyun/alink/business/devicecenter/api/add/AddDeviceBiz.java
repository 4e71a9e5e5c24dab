// Stand-in for the provisioning SDK's Wi-Fi provisioning: the device set with setDevice is looked up among the virtual
// devices of devices.Nearby; once the app gives the SSID (toggleProvision) and, for a BLE device, continues after the
// scan, the device joins that Wi-Fi and gets a token. By link type: phone hotspot asks for the hotspot guide first
// (prepare 2) and reports the device on the hotspot; device hotspot waits until the phone joins adh_<productKey> and
// then its own Wi-Fi again; QR shows the code (the device's camera reads it a second later); BLE reports a device it
// can't see. A Wi-Fi made known with router(ssid, password) takes only that password: with another one the device
// announces that it can tell its error (DEVICE_SUPPORT_SERVICE with GET_ERROR_CODE) and provisioning fails. A device
// that joined announces BATCH_ZERO_PROVISION when more unprovisioned devices of its product wait near it; those join
// with the zero-config link type.
// Callbacks arrive on the main looper.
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
    private String password;
    private Context context;
    private boolean waitingContinue;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false, new DCErrorCode("TIMEOUT", "provisioning timed out"));
        }
    };

    private static final Map<String, String> ROUTERS = new HashMap<>();

    /** Makes a Wi-Fi known near the phone: devices joining it need this password. */
    public static synchronized void router(String ssid, String password) {
        ROUTERS.put(ssid, password);
    }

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
        context = context.getApplicationContext();
        this.context = context;
        final boolean phoneAp = target != null && LinkType.ALI_PHONE_AP.getName().equals(target.linkType);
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
                    current.onProvisionPrepare(phoneAp ? 2 : 1);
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
        this.password = password;
        Nearby.post(timeout, timeoutSeconds * 1000L);
        device = find();
        if (device == null && LinkType.ALI_BLE.getName().equals(target.linkType)) {
            status(ProvisionStatus.BLE_DEVICE_SCAN_NO_RESULT, 0);
        } else if (device == null || TextUtils.isEmpty(ssid)) {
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
        } else if (LinkType.ALI_QR.getName().equals(target.linkType)) {
            ProvisionStatus.QR_PROVISION_READY.fill("{\"s\":\"" + ssid + "\",\"p\":\"" + password + "\"}", null);
            status(ProvisionStatus.QR_PROVISION_READY, 0);
            Nearby.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        join();
                    }
                }
            }, 1000);
        } else if (LinkType.ALI_PHONE_AP.getName().equals(target.linkType)) {
            status(ProvisionStatus.PAP_PROVISION_FOUND_CONN_DEV, 1000);
            Nearby.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        join();
                    }
                }
            }, 2000);
        } else if (LinkType.ALI_SOFT_AP.getName().equals(target.linkType)) {
            status(ProvisionStatus.SAP_NEED_USER_TO_CONNECT_DEVICE_AP, 0);
            waitForPhone("adh_" + target.productKey, new Runnable() {
                @Override
                public void run() {
                    status(ProvisionStatus.SAP_NEED_USER_TO_RECOVER_WIFI, 0);
                    waitForPhone(AddDeviceBiz.this.ssid, new Runnable() {
                        @Override
                        public void run() {
                            join();
                        }
                    });
                }
            });
        } else {
            join();
        }
    }

    private void status(final ProvisionStatus status, long delayMs) {
        final IAddDeviceListener current = listener;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (listener == current && current != null) {
                    current.onProvisionStatus(status);
                }
            }
        }, delayMs);
    }

    /** Runs then once the phone is on a Wi-Fi whose name starts with prefix (checked every half second). */
    private void waitForPhone(final String prefix, final Runnable then) {
        final IAddDeviceListener current = listener;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current || current == null) {
                    return;
                }
                if (getCurrentSsid(context).startsWith(prefix)) {
                    then.run();
                } else {
                    Nearby.post(this, 500);
                }
            }
        }, 500);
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
        // A Wi-Fi never passed to router accepts any password here, so the device joins it
        // whatever the app typed; a real device cannot join a network with a wrong password.
        if (ROUTERS.containsKey(ssid) && !ROUTERS.get(ssid).equals(password)) {
            Map<String, Object> extras = new HashMap<>();
            extras.put("service", java.util.Collections.singletonList(DeviceServiceType.GET_ERROR_CODE));
            extras.put("productKey", joining.productKey);
            extras.put("deviceName", joining.deviceName);
            extras.put("deviceSSID", "adh_" + joining.productKey + "_" + joining.mac.substring(joining.mac.length() - 2));
            extras.put("errorCode", "WIFI_PASSWORD_WRONG");
            status(ProvisionStatus.DEVICE_SUPPORT_SERVICE.fill("", extras), 0);
            Nearby.post(new Runnable() {
                @Override
                public void run() {
                    if (listener == current) {
                        finish(false, new DCErrorCode("WIFI_JOIN_FAILED", "the device could not join the Wi-Fi"));
                    }
                }
            }, 500);
            return;
        }
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                current.onProvisioning();
                joining.ssid = ssid;
                joining.token = Nearby.newToken();
                if (!LinkType.ALI_ZERO_AP.getName().equals(target.linkType) && enrolleesOf(joining)) {
                    Map<String, Object> extras = new HashMap<>();
                    extras.put("service", java.util.Collections.singletonList(DeviceServiceType.BATCH_ZERO_PROVISION));
                    extras.put("productKey", joining.productKey);
                    extras.put("deviceName", joining.deviceName);
                    current.onProvisionStatus(ProvisionStatus.DEVICE_SUPPORT_SERVICE.fill("", extras));
                }
                finish(true, null);
            }
        }, 0);
    }

    /** True when unprovisioned devices of the same product wait near the device (it can provision them too). */
    private static boolean enrolleesOf(Nearby.Device device) {
        for (Nearby.Device other : Nearby.all()) {
            if (other != device && other.productKey.equals(device.productKey) && other.token == null
                    && other.kind == com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType.CLOUD_ENROLLEE_DEVICE) {
                return true;
            }
        }
        return false;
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
        ROUTERS.clear();
        if (instance != null) {
            instance.stopAddDevice();
        }
        instance = null;
    }
}
