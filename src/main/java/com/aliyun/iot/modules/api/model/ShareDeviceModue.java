/*
 * Holder for one device shared with this account. Only the first six fields have getters.
 * productKey through propertyList are read straight from the public fields.
 */
package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A device another account shares with this one.
 */
public class ShareDeviceModue extends EmptySerializable {
    public String iotId;
    public String nickName;
    public String productName;
    public String productImage;
    public String categoryImage;
    public String description;
    public String productKey;
    public String deviceName;
    public int status;
    public String netType;
    public String nodeType;
    public String thingType;
    public String myRole;
    public String categoryKey;
    public String panelPageRouterUrl;
    /**
     * One entry per property value; stays null when the answer carries none, since nothing here
     * creates the list.
     */
    public java.util.List<BaseDevicePropertyModel> propertyList;

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getDescription() {
        return description;
    }
}
