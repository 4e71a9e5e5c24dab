/*
 * The constructor selects the share API. The caller sets the target account, what kind of value
 * identifies it, the devices and a mobile location code.
 */
package com.aliyun.iot.modules.device.request;

import java.util.List;

/**
 * Shares devices with another account, found by its e-mail or mobile number.
 */
public class ShareDeviceRequest extends DeviceBaseRequest {
    public static final String PATH = "/uc/shareDevicesAndScenes";
    public static final String VERSION = "1.0.8";

    /**
     * The e-mail or mobile number itself. accountAttrType tells which it is, and nothing here
     * checks that the two agree.
     */
    public String accountAttr;
    public String accountAttrType;
    /**
     * The setter keeps the caller's list itself, not a copy.
     */
    public List<String> iotIdList;
    public String mobileLocationCode;

    public ShareDeviceRequest() {
        API_PATH = PATH;
        API_VERSION = VERSION;
    }

    public void setAccountAttr(String accountAttr) {
        this.accountAttr = accountAttr;
    }

    public void setAccountAttrType(String accountAttrType) {
        this.accountAttrType = accountAttrType;
    }

    public void setIotIdList(List<String> iotIdList) {
        this.iotIdList = iotIdList;
    }

    public void setMobileLocationCode(String mobileLocationCode) {
        this.mobileLocationCode = mobileLocationCode;
    }
}
