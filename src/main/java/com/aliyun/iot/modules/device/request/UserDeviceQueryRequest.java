/*
 * Request for a page of the user's devices, optionally narrowed by node type, home, product key or
 * a room to leave out. The constructor sets the device-query path and version. UserDeviceModule
 * fills every field from its arguments before sending.
 */
package com.aliyun.iot.modules.device.request;

public class UserDeviceQueryRequest extends DeviceBaseRequest {

    public static final String LIVING_HOME_DEVICE_QUERY = "/living/home/device/query";

    public static final String LIVING_HOME_DEVICE_QUERY_VERSION = "1.0.1";

    // 节点类型：DEVICE 设备，GATEWAY 网关
    public static final String DEVICE_NODE_TYPE_DEVICE = "DEVICE";
    public static final String DEVICE_NODE_TYPE_GATEWAY = "GATEWAY";


    /**
     * Meant to hold one of the two node-type constants above, but any string is accepted.
     * allUserDevcieQuery leaves it and the three fields below null, so the query is not filtered
     * on them.
     */
    public String deviceNodeType ;
    public String homeId ;
    public String exculdeRoomId ;
    public String productKey;

    /**
     * Both default to 0; UserDeviceModule always sets them from its caller's arguments.
     */
    public int pageSize ;
    public int pageNo;


    /**
     * Overwrites the empty path and version from DeviceBaseRequest, so every instance targets the
     * device-query endpoint.
     */
    public UserDeviceQueryRequest(){
        API_PATH = LIVING_HOME_DEVICE_QUERY;
        API_VERSION = LIVING_HOME_DEVICE_QUERY_VERSION;
    }

    public String getDeviceNodeType() {
        return deviceNodeType;
    }

    public String getExculdeRoomId() {
        return exculdeRoomId;
    }

    public String getHomeId() {
        return homeId;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setDeviceNodeType(String deviceNodeType) {
        this.deviceNodeType = deviceNodeType;
    }

    public void setExculdeRoomId(String exculdeRoomId) {
        this.exculdeRoomId = exculdeRoomId;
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

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }
}
