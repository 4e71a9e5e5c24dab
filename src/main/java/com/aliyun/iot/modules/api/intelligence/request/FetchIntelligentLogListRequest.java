/*
 * Paged through the inherited fields. nowTime bounds the runs returned and stays 0 when unset.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * A page of the account's scene runs, newest first, up to nowTime.
 */
public class FetchIntelligentLogListRequest extends BaseListDataRequest {
    public long nowTime;

    public FetchIntelligentLogListRequest() {
        API_PATH = "/scene/log/list/get";
        API_VERSION = "1.0.6";
    }
}
