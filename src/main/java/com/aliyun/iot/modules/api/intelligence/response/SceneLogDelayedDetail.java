package com.aliyun.iot.modules.api.intelligence.response;

/**
 * A delayed action's execution; its fields come with the scene log pages.
 */
public class SceneLogDelayedDetail extends SceneLogDetail {
}
