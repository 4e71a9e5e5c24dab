/*
 * Shared fields of paged list requests: how the call is sent, plus pageNo and pageSize. Subclasses
 * set API_PATH and API_VERSION in their constructors and add their own query fields.
 */
package com.aliyun.iot.modules.api;

import unnamed.SerializableMappable;

/**
 * Base of the paged list requests: the same call fields as the other request bases, plus the page
 * number (from 1) and page size that GetAllApiHelper advances.
 */
public abstract class BaseListDataRequest extends SerializableMappable {
    /**
     * Plain public fields with defaults, so a subclass constructor only assigns what its endpoint
     * needs. The method stays POST unless changed.
     */
    public String REQUEST_METHOD = "POST";
    public String MTOP_API_NAME = "";
    public String MTOP_VERSION = "";
    public boolean MTOP_NEED_ECODE = false;
    public boolean MTOP_NEED_SESSION = false;
    public String API_HOST = "";
    public String API_PATH = "";
    public String API_VERSION = "";
    public int pageNo;
    public int pageSize;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
