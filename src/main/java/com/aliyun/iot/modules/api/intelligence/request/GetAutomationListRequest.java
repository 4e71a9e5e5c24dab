/*
 * Differs from GetSceneListRequest only by its catalogId default. Both call the same path and
 * version.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * A page of the automations (catalog "1") of a home.
 */
public class GetAutomationListRequest extends BaseListDataRequest {
    public String homeId;
    public String catalogId = "1";

    public GetAutomationListRequest() {
        API_PATH = "/living/scene/query";
        API_VERSION = "1.0.1";
    }
}
