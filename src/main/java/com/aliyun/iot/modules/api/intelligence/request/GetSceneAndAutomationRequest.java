/*
 * Paged through the inherited fields and keyed only by homeId, so one call covers both kinds
 * without a catalogId.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * A page of both the manual scenes and the automations of a home.
 */
public class GetSceneAndAutomationRequest extends BaseListDataRequest {
    public String homeId;

    public GetSceneAndAutomationRequest() {
        API_PATH = "/scene/list/all";
        API_VERSION = "1.0.2";
    }
}
