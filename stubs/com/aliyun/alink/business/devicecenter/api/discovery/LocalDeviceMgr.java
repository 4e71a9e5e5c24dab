// Stand-in for the provisioning SDK's local device manager: discovery reports the unbound virtual devices of devices.Nearby
// of the asked kinds (those on the LAN with a token as LOCAL_ONLINE_DEVICE) and keeps reporting newly placed ones until
// stopped; a device token is read from the device once it is on the LAN.
package com.aliyun.alink.business.devicecenter.api.discovery;

import android.content.Context;
import android.os.SystemClock;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import devices.Nearby;

public class LocalDeviceMgr {
    private static LocalDeviceMgr instance;

    private EnumSet<DiscoveryType> types;
    private IDeviceDiscoveryListener listener;
    private final Set<Nearby.Device> reported = Collections.synchronizedSet(new HashSet<Nearby.Device>());
    private final Nearby.Watcher watcher = new Nearby.Watcher() {
        @Override
        public void onPlaced(Nearby.Device device) {
            report(Collections.singletonList(device));
        }
    };

    public static synchronized LocalDeviceMgr getInstance() {
        if (instance == null) {
            instance = new LocalDeviceMgr();
        }
        return instance;
    }

    public synchronized void startDiscovery(Context context, EnumSet<DiscoveryType> discoveryTypes, Map<String, Object> params,
                                            IDeviceDiscoveryListener discoveryListener) {
        stopDiscovery();
        types = discoveryTypes;
        listener = discoveryListener;
        Nearby.watch(watcher);
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                report(Nearby.all());
            }
        }, 0);
    }

    public synchronized void stopDiscovery() {
        Nearby.unwatch(watcher);
        listener = null;
        reported.clear();
    }

    private synchronized void report(List<Nearby.Device> devices) {
        if (listener == null) {
            return;
        }
        for (DiscoveryType type : DiscoveryType.values()) {
            List<DeviceInfo> found = new ArrayList<>();
            for (Nearby.Device device : devices) {
                DiscoveryType seenAs = device.token != null ? DiscoveryType.LOCAL_ONLINE_DEVICE : device.kind;
                if (seenAs == type && wanted(type) && device.iotId == null && reported.add(device)) {
                    found.add(DeviceInfo.of(device));
                }
            }
            if (!found.isEmpty()) {
                listener.onDeviceFound(type, found);
            }
        }
    }

    /** BLE discovery also finds the BLE+Wi-Fi combo devices, under their own kinds. */
    private boolean wanted(DiscoveryType type) {
        boolean combo = type == DiscoveryType.COMBO_SUBTYPE_0X03_DEVICE || type == DiscoveryType.COMBO_SUBTYPE_0X04_DEVICE;
        return types.contains(type) || combo && types.contains(DiscoveryType.BLE_ENROLLEE_DEVICE);
    }

    /** Asks the device (productKey, deviceName) for its token every intervalMs until timeoutMs has passed. */
    public void getDeviceToken(Context context, final String productKey, final String deviceName, final long timeoutMs,
                               final long intervalMs, final IOnDeviceTokenGetListener tokenListener) {
        final long end = SystemClock.uptimeMillis() + timeoutMs;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                Nearby.Device device = Nearby.byName(productKey, deviceName);
                if (device != null && device.token != null) {
                    tokenListener.onSuccess(device.token);
                } else if (SystemClock.uptimeMillis() + intervalMs > end) {
                    tokenListener.onFail(device == null ? "device not found" : "device not on the network");
                } else {
                    Nearby.post(this, intervalMs);
                }
            }
        }, 0);
    }

    /**
     * Batch discovery after a provisioned device: reports the unbound devices of the enrollee product that wait for
     * the cloud (CLOUD_ENROLLEE_DEVICE), the provisioned one excepted.
     */
    public void startBatchDiscovery(Context context, final com.aliyun.alink.business.devicecenter.api.add.BatchDiscoveryParams params,
                                    final IDiscovery discovery) {
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                List<DeviceInfo> found = new ArrayList<>();
                for (Nearby.Device device : Nearby.all()) {
                    if (device.productKey.equals(params.enrolleeProductKey) && device.iotId == null && device.token == null
                            && device.kind == DiscoveryType.CLOUD_ENROLLEE_DEVICE && !device.deviceName.equals(params.deviceName)) {
                        found.add(DeviceInfo.of(device));
                    }
                }
                if (!found.isEmpty()) {
                    discovery.onDeviceFound(DiscoveryType.CLOUD_ENROLLEE_DEVICE, found);
                }
            }
        }, 0);
    }

    /**
     * The body is empty because startBatchDiscovery here reports once and leaves nothing running,
     * while the SDK's method ends a batch search that is still going on.
     */
    public void stopBatchDiscovery(String productKey, String deviceName) {
    }

    public static synchronized void resetForTests() {
        if (instance != null) {
            instance.stopDiscovery();
        }
        instance = null;
    }
}
