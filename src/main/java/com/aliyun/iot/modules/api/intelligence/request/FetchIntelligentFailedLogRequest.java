/*
 * Same fields as the execute-log request, but sent to the failed-log path at version 1.0.4.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * The failed actions of one scene run.
 */
public class FetchIntelligentFailedLogRequest extends BaseListDataRequest {
    public String logId;
    public String sceneId;
    public long time;

    public FetchIntelligentFailedLogRequest() {
        API_PATH = "/scene/failedlog/get";
        API_VERSION = "1.0.4";
    }
}
