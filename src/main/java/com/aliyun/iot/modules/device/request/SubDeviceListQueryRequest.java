/*
 * The constructor selects the sub-device list API; the caller then sets the gateway's iotId and
 * the page.
 */
package com.aliyun.iot.modules.device.request;

/**
 * One page of a gateway's sub-devices.
 */
public class SubDeviceListQueryRequest extends DeviceBaseRequest {
    public static final String PATH = "/subdevices/list";
    public static final String VERSION = "1.0.6";

    public String iotId;
    public int pageNo;
    /**
     * pageNo and pageSize start at 0, and nothing here checks or advances them.
     */
    public int pageSize;

    public SubDeviceListQueryRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
