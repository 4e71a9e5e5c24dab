/*
 * ControlGroupModel describes a control group of devices: its status string, device and
 * online-device counts, element id and type, the master device's iotId, name, product image and
 * key, and the group's property list. Fields are public and mirrored by getters and setters that
 * only assign or return them, with no validation or derived values.
 */
package com.aliyun.iot.modules.api.model;

import java.util.List;

public class ControlGroupModel extends BaseModel {
    public String controlGroupStatus;
    /**
     * Both counts are primitive ints, so missing values read as 0. Nothing in this class keeps
     * deviceOnlineCnt in step with deviceCnt.
     */
    public int deviceCnt;
    public int deviceOnlineCnt;
    public String elementId;
    public String elementType;
    /**
     * Only the master device's id string is kept here, not a full device model.
     */
    public String masterDeviceIotId;
    public String name;
    public String productImage;
    public String productKey;
    public List<BaseDevicePropertyModel> propertyList;

    public String getControlGroupStatus() {
        return this.controlGroupStatus;
    }

    public int getDeviceCnt() {
        return this.deviceCnt;
    }

    public int getDeviceOnlineCnt() {
        return this.deviceOnlineCnt;
    }

    public String getElementId() {
        return this.elementId;
    }

    public String getElementType() {
        return this.elementType;
    }

    public String getMasterDeviceIotId() {
        return this.masterDeviceIotId;
    }

    public String getName() {
        return this.name;
    }

    public String getProductImage() {
        return this.productImage;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public List<BaseDevicePropertyModel> getPropertyList() {
        return this.propertyList;
    }

    public void setControlGroupStatus(String controlGroupStatus) {
        this.controlGroupStatus = controlGroupStatus;
    }

    public void setDeviceCnt(int deviceCnt) {
        this.deviceCnt = deviceCnt;
    }

    public void setDeviceOnlineCnt(int deviceOnlineCnt) {
        this.deviceOnlineCnt = deviceOnlineCnt;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setMasterDeviceIotId(String masterDeviceIotId) {
        this.masterDeviceIotId = masterDeviceIotId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Stores the given list reference, so later changes to that list show through this model.
     */
    public void setPropertyList(List<BaseDevicePropertyModel> propertyList) {
        this.propertyList = propertyList;
    }
}
