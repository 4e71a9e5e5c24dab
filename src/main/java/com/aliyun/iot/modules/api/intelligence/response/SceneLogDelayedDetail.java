package com.aliyun.iot.modules.api.intelligence.response;

/**
 * A delayed action's execution: when it ran and whether it succeeded.
 */
public class SceneLogDelayedDetail extends SceneLogDetail {
    public long time;
    public boolean success;
}
