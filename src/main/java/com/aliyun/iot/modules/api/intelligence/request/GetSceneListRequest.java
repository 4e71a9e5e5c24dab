/*
 * Shares its path and version with GetAutomationListRequest. Only its catalogId default of "0"
 * differs.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * A page of the manual scenes (catalog "0") of a home.
 */
public class GetSceneListRequest extends BaseListDataRequest {
    public String homeId;
    public String catalogId = "0";

    public GetSceneListRequest() {
        API_PATH = "/living/scene/query";
        API_VERSION = "1.0.1";
    }
}
