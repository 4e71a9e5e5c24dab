/*
 * Mutable holder for an identifier, name and value, with a plain getter and setter for each. The
 * value stays a String whatever the property's real type, so callers must parse it.
 */
package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * One property value of a device or group as a list answer carries it, e.g. PowerSwitch = "1".
 */
public class BaseDevicePropertyModel extends EmptySerializable {
    public String identifier;
    public String name;
    /**
     * Null when the answer leaves it out; nothing here gives it a default.
     */
    public String value;

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
