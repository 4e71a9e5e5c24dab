/*
 * Holder for one ability with public fields and getters only. Type is a bare int, and nothing here
 * rejects values other than 1 to 3.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * One ability of a device usable in a scene; type 1 property, 2 service, 3 event.
 */
public class ThingAbilityResponse extends EmptySerializable {
    public String identifier;
    public String name;
    public int type;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
