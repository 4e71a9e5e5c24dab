/*
 * Extends the list request base. The second constructor calls that base's setPageNo and
 * setPageSize after this() selects the home query API.
 */
package com.aliyun.iot.modules.home.request;

import com.aliyun.iot.modules.api.BaseListDataRequest;

/**
 * One page of the account's homes; the answer carries total, pageNo, pageSize and the homes under
 * "data".
 */
public class GetHomeListRequest extends BaseListDataRequest {
    public static final String HOME_QUERY = "/living/home/query";
    public static final String HOME_QUERY_VERSION = "1.1.0";

    /**
     * No page set: GetAllApiHelper sets it before each send.
     */
    public GetHomeListRequest() {
        API_PATH = HOME_QUERY;
        API_VERSION = HOME_QUERY_VERSION;
    }

    public GetHomeListRequest(int pageNo, int pageSize) {
        // Reuses the no-argument constructor so both constructors select the same API.
        this();
        setPageNo(pageNo);
        setPageSize(pageSize);
    }
}
