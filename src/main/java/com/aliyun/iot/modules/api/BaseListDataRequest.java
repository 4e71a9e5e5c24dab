package com.aliyun.iot.modules.api;

import unnamed.SerializableMappable;

/**
 * Base of the paged list requests: the call's API_PATH and API_VERSION, plus the page number (from
 * 1) and page size that GetAllApiHelper advances.
 */
public abstract class BaseListDataRequest extends SerializableMappable {
    public String API_PATH = "";
    public String API_VERSION = "";
    public int pageNo;
    public int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
