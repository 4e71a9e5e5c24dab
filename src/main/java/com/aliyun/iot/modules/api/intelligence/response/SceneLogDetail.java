package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * 智能场景执行日志详情
 */
public class SceneLogDetail extends EmptySerializable {
    /**
     * 执行日志详情
     */
    public String detail;

    /**
     * 执行失败原因
     */
    public String failedReason;
}
