/*
 * Paged home device query filtered by product. The constructor selects the home device query API,
 * and setters fill the filter and page fields afterwards.
 */
package com.aliyun.iot.modules.controlgroup.request;

/**
 * One page of a home's devices of a product; boundControlGroup false leaves out those already in a control group.
 */
public class CreateControlGroupDeviceListQueryRequest extends ControlGroupBaseRequest {

    public static final String HOME_DEVICE_QUERY = "/living/home/device/query";

    public static final String HOME_DEVICE_QUERY_VERSION = "1.0.2";

    public String homeId;
    public String productKey;
    /**
     * Defaults to false, so unless it is set to true the answer leaves out devices already in a
     * control group.
     */
    public boolean boundControlGroup;
    /**
     * pageNo and pageSize default to 0; nothing here picks a first page or a size.
     */
    public int pageNo;
    public int pageSize;

    public CreateControlGroupDeviceListQueryRequest() {
        API_PATH = HOME_DEVICE_QUERY;
        API_VERSION = HOME_DEVICE_QUERY_VERSION;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setBoundControlGroup(boolean boundControlGroup) {
        this.boundControlGroup = boundControlGroup;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
