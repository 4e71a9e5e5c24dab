/*
 * Carries one device's id, names and images between the group editor's presenter and its adapter;
 * when saving, EditDeviceGroupActivity reads only getIotId from it, to collect the members' ids.
 * The fields are public in addition to the getters and setters.
 */
package com.aliyun.iot.ilop.page.device.bean;

import unnamed.EmptySerializable;

/**
 * A device as the control group editor lists it: a member of the group or a candidate of the same
 * product.
 */
public class ControlGroupDeviceData extends EmptySerializable {
    public String iotId;
    public String productName;
    public String nickName;
    public String productImage;
    public String categoryImage;

    public String getIotId() {
        return iotId;
    }

    public String getProductName() {
        return productName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
