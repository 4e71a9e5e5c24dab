/*
 * Request that unbinds one device, named by iotId, within a home. Its constructor sets the unbind
 * endpoint and version on the fields inherited from HomeBaseRequest.
 */
package com.aliyun.iot.modules.home.request;

public class UnBindDeviceRequest extends HomeBaseRequest {
    public static final String HOME_DEVICE_UNBIND = "/uc/unbindAccountAndDev";
    public static final String HOME_DEVICE_UNBIND_VERSION = "1.0.7";
    public String iotId;
    public String homeId;

    /**
     * There is no no-argument constructor, so both ids must be given when the request is created;
     * the setters can change them afterwards.
     */
    public UnBindDeviceRequest(String iotId, String homeId) {
        this.iotId = iotId;
        this.homeId = homeId;

        API_PATH = HOME_DEVICE_UNBIND;
        API_VERSION = HOME_DEVICE_UNBIND_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public String getIotId() {
        return iotId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }
}
