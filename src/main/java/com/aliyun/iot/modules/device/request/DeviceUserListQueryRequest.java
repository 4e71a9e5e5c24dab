/*
 * The constructor selects the list-binding-by-device API. The caller sets the device, the page and
 * the ownership filter through setters.
 */
package com.aliyun.iot.modules.device.request;

/**
 * One page of the accounts a device is bound to; owned 0 lists those it is shared with.
 */
public class DeviceUserListQueryRequest extends DeviceBaseRequest {
    public static final String PATH = "/uc/listBindingByDev";
    public static final String VERSION = "1.0.2";

    public String iotId;
    public int pageNo;
    public int pageSize;
    /**
     * Plain int flag that defaults to 0, so leaving it unset asks for the accounts the device is
     * shared with.
     */
    public int owned;

    public DeviceUserListQueryRequest() {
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

    public void setOwned(int owned) {
        this.owned = owned;
    }
}
