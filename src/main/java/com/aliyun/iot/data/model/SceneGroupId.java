/*
 * Each constant holds its group id string, read through getGroupId.
 */
package com.aliyun.iot.data.model;

/**
 * The two scene groups: manual scenes ("0") and automations ("1").
 */
public enum SceneGroupId {
    SCENE("0"),
    AUTO_SCENE("1");

    private final String groupId;

    SceneGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
