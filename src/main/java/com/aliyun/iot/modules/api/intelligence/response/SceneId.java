/*
 * Wraps a single returned scene id; the getter and setter expose the same public field.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * 用来承载返回的sceneId
 */
public class SceneId extends EmptySerializable {
    /**
     * 场景id
     */
    public String sceneId;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }
}
