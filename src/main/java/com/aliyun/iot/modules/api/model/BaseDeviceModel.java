/*
 * BaseDeviceModel is the common device record: identity (iotId, productKey, deviceName), display
 * data (nickname, images, panel router URL), network and node type, thing type, an int status and
 * a list of property models. Every field is public and also has a getter and setter that only
 * return or assign it. Setters keep the caller's list reference rather than copying it.
 * HomeDeviceModel builds on this class and adds home and room context.
 */
package com.aliyun.iot.modules.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BaseDeviceModel extends BaseModel {
    public String categoryImage;
    /**
     * When fastjson parses JSON, it accepts the device name from either the deviceName key or the
     * name key, and it writes the value out as deviceName.
     */
    @JSONField(name = "deviceName", alternateNames = {"name"})
    public String deviceName;
    public String iotId;
    public String netType;
    public String nickName;
    public String nodeType;
    public String panelPageRouterUrl;
    public String productImage;
    public String productKey;
    public String productName;
    public List<BaseDevicePropertyModel> propertyList;
    /**
     * This is a primitive int, so an absent status reads as 0 rather than null.
     */
    public int status;
    public String thingType;

    public String getCategoryImage() {
        return this.categoryImage;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getIotId() {
        return this.iotId;
    }

    public String getNetType() {
        return this.netType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getNodeType() {
        return this.nodeType;
    }

    public String getPanelPageRouterUrl() {
        return this.panelPageRouterUrl;
    }

    public String getProductImage() {
        return this.productImage;
    }

    public String getProductKey() {
        return this.productKey;
    }

    public String getProductName() {
        return this.productName;
    }

    /**
     * Returns the stored list itself, so any change made through it affects this model. The value
     * is null until it has been set.
     */
    public List<BaseDevicePropertyModel> getPropertyList() {
        return this.propertyList;
    }

    public int getStatus() {
        return this.status;
    }

    public String getThingType() {
        return this.thingType;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public void setPanelPageRouterUrl(String panelPageRouterUrl) {
        this.panelPageRouterUrl = panelPageRouterUrl;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPropertyList(List<BaseDevicePropertyModel> propertyList) {
        this.propertyList = propertyList;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setThingType(String thingType) {
        this.thingType = thingType;
    }
}
