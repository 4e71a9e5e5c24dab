// Stand-in for the thing-model SDK's device panel: reads and sets the properties of a bound virtual device of
// devices.Nearby (by iotId), hands out its product's thing model (cloud.ThingModels), calls its services (serve), caches its
// properties on disk and tells subscribers of each change ("/app/down/thing/properties") and of the events the device
// raises (raise).
// Answers arrive on the main looper.
package com.aliyun.alink.linksdk.tmp.device.panel;

import android.content.Context;

import com.aliyun.alink.linksdk.tmp.device.deviceshadow.DiskLruHelper;
import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelEventCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.Nearby;

public class PanelDevice {
    private static final List<PanelDevice> SUBSCRIBED = new CopyOnWriteArrayList<>();

    private final String iotId;
    private volatile boolean inited;
    private volatile IPanelEventCallback eventCallback;

    public PanelDevice(String iotId) {
        this(iotId, null);
    }

    /** The options apply per call here, so the default ones are not kept. */
    public PanelDevice(String iotId, PanelMethodExtraData extraData) {
        this.iotId = iotId;
    }

    public String getIotId() {
        return iotId;
    }

    public boolean isInit() {
        return inited;
    }

    /** Succeeds when a device with this iotId is near. */
    public void init(Context context, IPanelCallback callback) {
        inited = Nearby.byIotId(iotId) != null;
        answer(callback, inited, inited ? ok(null) : "device " + iotId + " not found");
    }

    public void uninit() {
        inited = false;
        SUBSCRIBED.remove(this);
    }

    /** Subscribes eventCallback to the device's events; null ends the subscription. */
    public void subAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        this.eventCallback = eventCallback;
        SUBSCRIBED.remove(this);
        if (eventCallback != null) {
            SUBSCRIBED.add(this);
        }
        answer(callback, true, ok(null));
    }

    public void unsubAllEvents(IPanelEventCallback eventCallback, IPanelCallback callback) {
        SUBSCRIBED.remove(this);
        this.eventCallback = null;
        answer(callback, true, ok(null));
    }

    /** Answers {"code":200,"data":<thing model>} of the device's product. */
    public void getTslByCache(IPanelCallback callback) {
        Nearby.Device device = Nearby.byIotId(iotId);
        JSONObject model = device == null ? null : cloud.ThingModels.of(device.productKey);
        if (model == null) {
            answer(callback, false, "no thing model for " + iotId);
        } else {
            answer(callback, true, ok(model));
        }
    }

    /** Answers {"code":200,"data":{"name":{"value":v,"time":t},...}} with the device's property values. */
    public void getProperties(IPanelCallback callback) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device == null) {
            answer(callback, false, "device " + iotId + " not found");
        } else {
            answer(callback, true, ok(items(device.properties)));
        }
    }

    public void setProperties(String params, IPanelCallback callback) {
        setProperties(params, callback, null);
    }

    /** A local (LAN) connection: needs the device near and on the LAN. */
    public void startLocalConnect(IPanelCallback callback) {
        Nearby.Device device = Nearby.byIotId(iotId);
        boolean onLan = device != null && device.token != null;
        answer(callback, onLan, onLan ? ok(null) : "device " + iotId + " not on the LAN");
    }

    public void stopLocalConnect(IPanelCallback callback) {
        answer(callback, true, ok(null));
    }

    /** params is {"items":{"name":value,...}}. */
    public void setProperties(String params, IPanelCallback callback, PanelMethodExtraData extra) {
        Nearby.Device device = Nearby.byIotId(iotId);
        try {
            if (device == null) {
                answer(callback, false, "device " + iotId + " not found");
                return;
            }
            apply(device, new JSONObject(params).getJSONObject("items"));
            answer(callback, true, ok(null));
        } catch (JSONException e) {
            answer(callback, false, "bad params " + e.getMessage());
        }
    }

    /** params is {"identifier":"...","args":{...}}; the call is kept on the device, and CommonService sets args.params. */
    public void invokeService(String params, IPanelCallback callback, PanelMethodExtraData extra) {
        Nearby.Device device = Nearby.byIotId(iotId);
        try {
            if (device == null) {
                answer(callback, false, "device " + iotId + " not found");
                return;
            }
            JSONObject call = serve(device, params);
            if ("CommonService".equals(call.getString("identifier"))) {
                apply(device, new JSONObject(call.getJSONObject("args").getString("params")));
            }
            answer(callback, true, ok(new JSONObject()));
        } catch (JSONException e) {
            answer(callback, false, "bad params " + e.getMessage());
        }
    }

    /**
     * The device runs a service call {"identifier":"...","args":{...}} (from the app or a scene): it keeps the call,
     * and each input its thing model gives the service that names one of its properties sets that property.
     */
    public static JSONObject serve(Nearby.Device device, String params) throws JSONException {
        JSONObject call = new JSONObject(params);
        device.serviceCalls.add(params);
        JSONObject model = cloud.ThingModels.of(device.productKey);
        JSONArray services = model == null ? null : model.optJSONArray("services");
        JSONObject args = call.optJSONObject("args");
        JSONObject items = new JSONObject();
        for (int i = 0; services != null && args != null && i < services.length(); i++) {
            JSONArray inputs = services.getJSONObject(i).optJSONArray("inputData");
            for (int j = 0; inputs != null && call.optString("identifier").equals(services.getJSONObject(i).optString("identifier"))
                    && j < inputs.length(); j++) {
                String input = inputs.getJSONObject(j).optString("identifier");
                if (args.has(input) && device.properties.containsKey(input)) {
                    items.put(input, args.get(input));
                }
            }
        }
        if (items.length() > 0) {
            apply(device, items);
        }
        return call;
    }

    /** Reads all properties and keeps them in the disk cache "mydevicemodel_cache" under the iotId. */
    public void cacheProperties(IPanelCallback callback, PanelMethodExtraData extra) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device == null) {
            answer(callback, false, "device " + iotId + " not found");
            return;
        }
        String json = ok(items(device.properties));
        try {
            new DiskLruHelper("mydevicemodel_cache", 1).put(iotId, json);
            answer(callback, true, json);
        } catch (Exception e) {
            answer(callback, false, "cache failed " + e.getMessage());
        }
    }

    private static void apply(Nearby.Device device, JSONObject items) throws JSONException {
        JSONObject changed = new JSONObject();
        for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
            String key = keys.next();
            device.properties.put(key, items.get(key));
            changed.put(key, items.get(key));
        }
        JSONObject event = new JSONObject().put("iotId", device.iotId).put("items", items(toMap(changed)));
        notify(device, "/app/down/thing/properties", event.toString());
    }

    /**
     * The device with this iotId raises an event (e.g. "/app/down/thing/status", "/app/down/thing/properties",
     * "BoneThingLocalConnectionChange"): its subscribers are told.
     */
    public static void raise(String iotId, String topic, String data) {
        Nearby.Device device = Nearby.byIotId(iotId);
        if (device != null) {
            notify(device, topic, data);
        }
    }

    /** Tells the subscribers of the device and of its groups about an event. */
    static void notify(Nearby.Device device, final String topic, final String data) {
        final String id = device.iotId;
        for (final PanelDevice panel : SUBSCRIBED) {
            final IPanelEventCallback callback = panel.eventCallback;
            if (callback != null && panel.iotId.equals(id)) {
                Nearby.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNotify(id, topic, data);
                    }
                }, 0);
            }
        }
        PanelGroup.notify(device, topic, data);
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    /** {"name":{"value":v,"time":t},...} */
    private static JSONObject items(Map<String, Object> values) {
        JSONObject items = new JSONObject();
        long now = System.currentTimeMillis();
        synchronized (values) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                try {
                    items.put(entry.getKey(), new JSONObject().put("value", entry.getValue()).put("time", now));
                } catch (JSONException ignored) {
                    // keys are never null
                }
            }
        }
        return items;
    }

    private static String ok(Object data) {
        try {
            return new JSONObject().put("code", 200).put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (JSONException e) {
            return "{\"code\":200}";
        }
    }

    static void answer(final IPanelCallback callback, final boolean success, final Object data) {
        if (callback == null) {
            return;
        }
        Nearby.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(success, data);
            }
        }, 0);
    }

    public static void resetForTests() {
        SUBSCRIBED.clear();
    }
}
