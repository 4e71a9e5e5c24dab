/*
 * Pairs a device's simplified ability list with its ability TSL description, and uses fastjson
 * annotations to map different JSON keys onto these fields.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import unnamed.EmptySerializable;

public class ThingAbilityWithTslResponse extends EmptySerializable {
    /**
     * fastjson reads this field from, and writes it to, the JSON key simplifyAbilityDTOs.
     */
    @JSONField(name = "simplifyAbilityDTOs")
    public List<ThingAbilityResponse> thingAbilities;

    /**
     * Bound to the JSON key abilityDsl rather than to the field name.
     */
    @JSONField(name = "abilityDsl")
    public DeviceTslResponse deviceTslResponse;

    public DeviceTslResponse getDeviceTslResponse() {
        return deviceTslResponse;
    }

    public List<ThingAbilityResponse> getThingAbilities() {
        return thingAbilities;
    }

    public void setDeviceTslResponse(DeviceTslResponse deviceTslResponse) {
        this.deviceTslResponse = deviceTslResponse;
    }

    public void setThingAbilities(List<ThingAbilityResponse> thingAbilities) {
        this.thingAbilities = thingAbilities;
    }

    /**
     * The output uses the labels ThingAbilityWithTsl and deviceTSL, not the class and field names.
     */
    @Override
    public String toString() {
        return "ThingAbilityWithTsl{" +
                "thingAbilities=" + thingAbilities +
                ", deviceTSL=" + deviceTslResponse +
                '}';
    }
}
