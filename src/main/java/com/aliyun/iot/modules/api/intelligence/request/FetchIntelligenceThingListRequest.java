/*
 * Paged through the inherited pageNo and pageSize. homeId picks the home, and flowType with
 * sceneType narrows the devices.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * A page of the home's devices usable as a trigger, condition or action.
 */
public class FetchIntelligenceThingListRequest extends BaseListDataRequest {
    public String homeId;
    public int flowType;
    public String sceneType;

    public FetchIntelligenceThingListRequest() {
        API_PATH = "/scene/thing/list";
        API_VERSION = "1.0.0";
    }
}
