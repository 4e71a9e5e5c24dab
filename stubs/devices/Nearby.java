// Stand-in for the world near the phone: the virtual devices a test places with place(productKey, deviceName, kind).
// The discovery, provisioning, binding and thing-model stand-ins find them here and keep each device's state on it.
package devices;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class Nearby {

    /** One virtual device. kind is how discovery first sees it; BLE kinds advertise their MAC. */
    public static final class Device {
        public final String productKey;
        public final String deviceName;
        public final String mac;
        public final DiscoveryType kind;
        /** Set while the device is on the Wi-Fi/LAN (placed online, or provisioned); binding by token checks it. */
        public volatile String token;
        public volatile String ssid;
        /** Set when an account binds the device. */
        public volatile String iotId;
        public volatile TmpEnum.DeviceWifiStatus wifiStatus;
        public final Map<String, Object> properties = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
        /** Identifiers of the services its thing model declares. */
        public final List<String> services = new CopyOnWriteArrayList<>();
        /** Service calls received, in order, as their JSON payloads. */
        public final List<String> serviceCalls = new CopyOnWriteArrayList<>();
        /** The firmware version the device runs (offline update sets it; the cloud reads it). */
        public volatile String firmwareVersion;
        /** Control groups the device belongs to. */
        public final Set<String> groups = new CopyOnWriteArraySet<>();
        /** The key its log upload to the phone is signed with while the phone collects its log; null when none. */
        public volatile String logKey;

        Device(String productKey, String deviceName, String mac, DiscoveryType kind) {
            this.productKey = productKey;
            this.deviceName = deviceName;
            this.mac = mac;
            this.kind = kind;
        }

        public boolean isBle() {
            return kind == DiscoveryType.BLE_ENROLLEE_DEVICE || isCombo();
        }

        public boolean isCombo() {
            return kind == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE || kind == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE;
        }

        /** The net types it supports, as the thing-model names them. */
        public List<String> netTypes() {
            List<String> types = new ArrayList<>();
            if (kind != DiscoveryType.BLE_ENROLLEE_DEVICE) {
                types.add(TmpEnum.DeviceNetType.NET_WIFI.name());
            }
            if (isBle()) {
                types.add(TmpEnum.DeviceNetType.NET_BT.name());
            }
            return types;
        }
    }

    /** Told about each device placed while it watches. */
    public interface Watcher {
        void onPlaced(Device device);
    }

    private static final List<Device> DEVICES = new CopyOnWriteArrayList<>();
    private static final List<Watcher> WATCHERS = new CopyOnWriteArrayList<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static int count;

    private Nearby() {
    }

    /** Places a device near the phone. A device placed as LOCAL_ONLINE_DEVICE is already on the LAN with a token. */
    public static Device place(String productKey, String deviceName, DiscoveryType kind) {
        final Device device;
        synchronized (Nearby.class) {
            count++;
            String mac = String.format(Locale.US, "A0:B1:C2:%02X:%02X:%02X", (count >> 16) & 0xff, (count >> 8) & 0xff, count & 0xff);
            device = new Device(productKey, deviceName, mac, kind);
        }
        if (kind == DiscoveryType.LOCAL_ONLINE_DEVICE) {
            device.token = newToken();
        }
        DEVICES.add(device);
        for (final Watcher watcher : WATCHERS) {
            post(new Runnable() {
                @Override
                public void run() {
                    watcher.onPlaced(device);
                }
            }, 0);
        }
        return device;
    }

    /** Takes a device away (out of range). */
    public static void remove(Device device) {
        DEVICES.remove(device);
    }

    public static List<Device> all() {
        return new ArrayList<>(DEVICES);
    }

    public static Device byMac(String mac) {
        for (Device device : DEVICES) {
            if (device.mac.equalsIgnoreCase(mac)) {
                return device;
            }
        }
        return null;
    }

    public static Device byName(String productKey, String deviceName) {
        for (Device device : DEVICES) {
            if (device.productKey.equals(productKey) && device.deviceName.equals(deviceName)) {
                return device;
            }
        }
        return null;
    }

    public static Device byIotId(String iotId) {
        for (Device device : DEVICES) {
            if (iotId != null && iotId.equals(device.iotId)) {
                return device;
            }
        }
        return null;
    }

    public static Device byToken(String token) {
        for (Device device : DEVICES) {
            if (token != null && token.equals(device.token)) {
                return device;
            }
        }
        return null;
    }

    public static String newToken() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
    }

    public static void watch(Watcher watcher) {
        WATCHERS.add(watcher);
    }

    public static void unwatch(Watcher watcher) {
        WATCHERS.remove(watcher);
    }

    /** Runs device answers on the main looper, after delayMs. */
    public static void post(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }

    public static void cancel(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }

    public static synchronized void resetForTests() {
        DEVICES.clear();
        WATCHERS.clear();
        MAIN.removeCallbacksAndMessages(null);
        count = 0;
    }
}
