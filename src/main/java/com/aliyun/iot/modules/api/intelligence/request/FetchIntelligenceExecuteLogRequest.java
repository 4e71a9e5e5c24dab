/*
 * Paged through the inherited pageNo and pageSize. logId, sceneId and time pick the run, and time
 * stays 0 when unset.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * The delayed actions of one scene run and how each went.
 */
public class FetchIntelligenceExecuteLogRequest extends BaseListDataRequest {
    public String logId;
    public String sceneId;
    public long time;

    public FetchIntelligenceExecuteLogRequest() {
        API_PATH = "/scene/delayedlog/get";
        API_VERSION = "1.0.0";
    }
}
