/*
 * The constructor aims the inherited path and version at the control group product query. homeId
 * and the page fields are set afterwards.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 * One page of the products of a home whose devices can form a control group; the answer carries them under "data".
 */
public class CreateControlGroupPKListQueryRequest extends ControlGroupBaseRequest {

    public static final String HOME_CONTROLGROUP_PRODUCT_QUERY = "/living/home/controlgroup/product/query";

    public static final String HOME_CONTROLGROUP_PRODUCT_QUERY_VERSION = "1.0.1";

    public String homeId;
    /**
     * Both page fields start at 0. Nothing here checks them or advances pageNo between calls, so a
     * caller walking pages must raise it itself.
     */
    public int pageNo;
    public int pageSize;

    public CreateControlGroupPKListQueryRequest() {
        API_PATH = HOME_CONTROLGROUP_PRODUCT_QUERY;
        API_VERSION = HOME_CONTROLGROUP_PRODUCT_QUERY_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
