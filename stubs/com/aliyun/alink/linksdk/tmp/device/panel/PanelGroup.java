// Stand-in for the thing-model SDK's group panel: calls a service on, or sets properties of, every virtual device of
// devices.Nearby that belongs to the control group, and tells group subscribers about the events of its members.
package com.aliyun.alink.linksdk.tmp.device.panel;

import com.aliyun.alink.linksdk.tmp.device.panel.data.PanelMethodExtraData;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelCallback;
import com.aliyun.alink.linksdk.tmp.device.panel.listener.IPanelGroupEventCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import devices.Nearby;

public class PanelGroup {
    private static final List<PanelGroup> SUBSCRIBED = new CopyOnWriteArrayList<>();

    private volatile String groupId;
    private volatile IPanelGroupEventCallback eventCallback;

    public PanelGroup(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void subAllEvents(IPanelGroupEventCallback eventCallback, IPanelCallback callback, PanelMethodExtraData extra) {
        this.eventCallback = eventCallback;
        SUBSCRIBED.remove(this);
        if (eventCallback != null) {
            SUBSCRIBED.add(this);
        }
        PanelDevice.answer(callback, true, null);
    }

    public void unsubAllEvents(IPanelGroupEventCallback eventCallback, IPanelCallback callback) {
        SUBSCRIBED.remove(this);
        this.eventCallback = null;
        PanelDevice.answer(callback, true, null);
    }

    /** Fails when no member of the group is near. */
    public void invokeGroupService(String params, IPanelCallback callback, PanelMethodExtraData extra) {
        int reached = 0;
        for (Nearby.Device device : Nearby.all()) {
            if (device.iotId != null && device.groups.contains(groupId)) {
                new PanelDevice(device.iotId).invokeService(params, null, extra);
                reached++;
            }
        }
        PanelDevice.answer(callback, reached > 0, reached > 0 ? "{\"code\":200,\"data\":{\"count\":" + reached + "}}"
                : "no device of group " + groupId + " is near");
    }

    /** params is {"controlGroupId":..,"items":{"name":value,...}}; fails when no member of the group is near. */
    public void setGroupProperties(String params, IPanelCallback callback, PanelMethodExtraData extra) {
        int reached = 0;
        try {
            org.json.JSONObject items = new org.json.JSONObject(params).getJSONObject("items");
            for (Nearby.Device device : Nearby.all()) {
                if (device.iotId != null && device.groups.contains(groupId)) {
                    PanelDevice.apply(device, items);
                    reached++;
                }
            }
        } catch (org.json.JSONException e) {
            PanelDevice.answer(callback, false, "bad params " + e.getMessage());
            return;
        }
        PanelDevice.answer(callback, reached > 0, reached > 0 ? "{\"code\":200,\"data\":{\"count\":" + reached + "}}"
                : "no device of group " + groupId + " is near");
    }

    static void notify(Nearby.Device device, final String topic, final String data) {
        final String iotId = device.iotId;
        for (PanelGroup group : SUBSCRIBED) {
            final IPanelGroupEventCallback callback = group.eventCallback;
            if (callback != null && device.groups.contains(group.groupId)) {
                Nearby.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onNotify(iotId, topic, data);
                    }
                }, 0);
            }
        }
    }

    public static void resetForTests() {
        SUBSCRIBED.clear();
    }
}
