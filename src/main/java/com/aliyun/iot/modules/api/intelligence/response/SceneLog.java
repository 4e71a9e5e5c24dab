/*
 * One trigger-log entry for a scene: name and icon, deletion and delayed-action flags, a Long time
 * and an Integer result code.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * 智能场景触发日志
 */
public class SceneLog extends EmptySerializable {
    public String id;
    public String sceneId;
    public String sceneName;
    public String icon;
    public String iconColor;
    public boolean isDelete;
    public Long time;
    public boolean hasDelayedAction;
    public Integer result;
}
