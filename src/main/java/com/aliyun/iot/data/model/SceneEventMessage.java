/*
 * A field-only event with public, unchecked fields; toString lists all four for logging and prints
 * extraData through the map's own toString.
 */
package com.aliyun.iot.data.model;

import java.util.Map;

/**
 * Bus event telling the scene lists that a scene changed: type ("update"), a message, a subType
 * ("delete", "create", "reorder" ...) and extra data such as the list position and group.
 */
public class SceneEventMessage {
    public String type;
    public String message;
    public String subType;
    public Map extraData;

    @Override
    public String toString() {
        return "SceneEventMessage{type='" + type + "', message='" + message + "', subType='" + subType
                + "', extraData=" + extraData + '}';
    }
}
