/*
 * Keeps editor state shared by the fragments this activity hosts: two part lists returned by
 * reference, so every fragment and presenter edits the same lists, plus a cache of fetched device
 * responses.
 */
package com.aliyun.iot.ilop.page.scene.create;

import com.aliyun.iot.ilop.page.scene.base.SceneBaseActivity;
import com.aliyun.iot.ilop.page.scene.data.scene.TCA;
import com.aliyun.iot.modules.api.intelligence.response.ThingAbilityWithTslResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host of a scene or automation editor: keeps the parts being edited (triggers and conditions,
 * actions) and the devices' abilities and thing models already fetched, per device and flow type.
 */
public class SceneBaseCreateActivity extends SceneBaseActivity {
    private final List<TCA> triggerList = new ArrayList<>();
    private final List<TCA> actionList = new ArrayList<>();
    /**
     * Key is iotId, a slash and the flow type, e.g. "dev1/2"; flow type 1 for the same device is a
     * separate entry, and a later put for a key replaces the earlier one.
     */
    private final Map<String, ThingAbilityWithTslResponse> tslCache = new HashMap<>();

    public List<TCA> getTriggerList() {
        return triggerList;
    }

    public List<TCA> getActionList() {
        return actionList;
    }

    public ThingAbilityWithTslResponse findThingAbilityWithTsl(String iotId, int flowType) {
        return tslCache.get(iotId + "/" + flowType);
    }

    public void addThingAbilityWithTsl(String iotId, int flowType, ThingAbilityWithTslResponse response) {
        tslCache.put(iotId + "/" + flowType, response);
    }
}
