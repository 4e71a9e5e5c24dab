package com.aliyun.iot.modules.api.intelligence.response;

/**
 * A failed action of a scene execution.
 */
public class SceneLogFailDetail extends SceneLogDetail {
}
