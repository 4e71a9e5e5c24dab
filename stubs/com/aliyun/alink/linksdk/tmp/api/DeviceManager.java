// Stand-in for the thing-model SDK's device manager: discovery reports each virtual device of devices.Nearby that passes
// the filter (also ones placed during the window) with its product_key, device_name and model_type, and keeps what it
// found in its basic-data list; a window ends after its timeout (told as a result without values) or silently with
// stopDiscoverDevices. The bound devices on the LAN (with a token) are its locally authorised devices.
package com.aliyun.alink.linksdk.tmp.api;

import android.text.TextUtils;

import com.aliyun.alink.linksdk.tmp.data.discovery.DiscoveryConfig;
import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;
import com.aliyun.alink.linksdk.tmp.listener.IDevListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.Nearby;

public class DeviceManager {
    private static DeviceManager instance;

    private final List<DeviceBasicData> basicDataList = new CopyOnWriteArrayList<>();
    private final List<Window> windows = new CopyOnWriteArrayList<>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /** One discovery window. */
    private final class Window implements Nearby.Watcher, Runnable {
        final Object tag;
        final IDiscoveryFilter filter;
        final IDevListener listener;
        final List<Nearby.Device> seen = new ArrayList<>();

        Window(Object tag, IDiscoveryFilter filter, IDevListener listener) {
            this.tag = tag;
            this.filter = filter;
            this.listener = listener;
        }

        @Override
        public void onPlaced(Nearby.Device device) {
            found(device);
        }

        /** The window's end, told to the listener as a result without values. */
        @Override
        public void run() {
            close(this);
            if (listener != null) {
                listener.onSuccess(tag, null);
            }
        }

        void found(Nearby.Device device) {
            if (!windows.contains(this) || seen.contains(device)) {
                return;
            }
            seen.add(device);
            DeviceBasicData data = new DeviceBasicData();
            data.productKey = device.productKey;
            data.deviceName = device.deviceName;
            data.modelType = device.isBle() ? "2" : "1";
            data.supportedNetType = TextUtils.join(",", device.netTypes());
            if (filter != null && !filter.doFilter(data)) {
                return;
            }
            basicDataList.add(data);
            if (listener != null) {
                OutputParams params = new OutputParams();
                params.put("product_key", new ValueWrapper.StringValueWrapper(data.productKey));
                params.put("device_name", new ValueWrapper.StringValueWrapper(data.deviceName));
                params.put("model_type", new ValueWrapper.StringValueWrapper(data.modelType));
                listener.onSuccess(tag, params);
            }
        }
    }

    public void discoverDevices(Object tag, boolean needCache, long timeout, IDevListener listener) {
        discoverDevices(tag, needCache, timeout, null, null, listener);
    }

    public void discoverDevices(Object tag, boolean needCache, long timeout, IDiscoveryFilter filter, IDevListener listener) {
        discoverDevices(tag, needCache, timeout, null, filter, listener);
    }

    /** A LOW_LATENCY strategy reports at once; otherwise the first answers come after half a second. */
    public void discoverDevices(Object tag, boolean needCache, long timeout, DiscoveryConfig config, IDiscoveryFilter filter,
                                IDevListener listener) {
        final Window window = new Window(tag, filter, listener);
        windows.add(window);
        Nearby.watch(window);
        boolean lowLatency = config != null && config.discoveryParams != null
                && config.discoveryParams.discoveryStrategy == DiscoveryConfig.DiscoveryStrategy.LOW_LATENCY;
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                for (Nearby.Device device : Nearby.all()) {
                    window.found(device);
                }
            }
        }, lowLatency ? 0 : 500);
        Nearby.post(window, timeout);
    }

    /** Whether a discovery window is open (the state tests read). */
    public boolean isDiscovering() {
        return !windows.isEmpty();
    }

    public void stopDiscoverDevices() {
        for (Window window : windows) {
            close(window);
        }
    }

    private void close(Window window) {
        windows.remove(window);
        Nearby.unwatch(window);
        Nearby.cancel(window);
    }

    /** The bound devices reachable on the LAN, as [{"iotId":..,"status":1}]. */
    public org.json.JSONArray getLocalAuthedDeviceDataList() {
        org.json.JSONArray list = new org.json.JSONArray();
        for (Nearby.Device device : Nearby.all()) {
            if (device.iotId != null && device.token != null) {
                try {
                    list.put(new org.json.JSONObject().put("iotId", device.iotId).put("status", 1));
                } catch (org.json.JSONException ignored) {
                    // keys are never null
                }
            }
        }
        return list;
    }

    /** What discovery found of the device keyed productKey + deviceName, or null. */
    public DeviceBasicData getDeviceBasicData(String productKeyAndName) {
        for (DeviceBasicData data : basicDataList) {
            if ((data.productKey + data.deviceName).equals(productKeyAndName)) {
                return data;
            }
        }
        return null;
    }

    public void clearBasicDataList() {
        basicDataList.clear();
    }

    public static synchronized void resetForTests() {
        if (instance != null) {
            instance.stopDiscoverDevices();
        }
        instance = null;
    }
}
