/*
 * Request to create a control group in a home from a product key, a name and a list of device ids.
 * The constructor fixes the endpoint path and API version, and callers fill the payload through
 * the setters.
 */
package com.aliyun.iot.modules.controlgroup.request;

import java.util.List;

public class CreateControlGroupRequest extends ControlGroupBaseRequest {


    public static final String HOME_CONTROLGROUP_CREATE = "/living/home/controlgroup/create";

    public static final String HOME_CONTROLGROUP_CREATE_VERSION = "1.0.1";
    public String productKey;
    public String homeId;
    public String name;
    public List<String> iotIdList;
    /**
     * Local control is on unless a caller turns it off through setEnableLocalControl.
     */
    public boolean enableLocalControl = true;

    /**
     * Replaces the empty path and version inherited from the base, so every instance targets the
     * create endpoint.
     */
    public CreateControlGroupRequest(){
        API_PATH = HOME_CONTROLGROUP_CREATE;
        API_VERSION = HOME_CONTROLGROUP_CREATE_VERSION;
    }

    public String getHomeId() {
        return homeId;
    }

    public List<String> getIotIdList() {
        return iotIdList;
    }

    public String getName() {
        return name;
    }

    public String getProductKey() {
        return productKey;
    }

    public boolean isEnableLocalControl() {
        return enableLocalControl;
    }

    public void setEnableLocalControl(boolean enableLocalControl) {
        this.enableLocalControl = enableLocalControl;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

}
