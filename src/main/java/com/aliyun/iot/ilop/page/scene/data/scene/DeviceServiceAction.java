/*
 * Device service call that TcaJson sends as INVOKE_SERVICE; equality is by identity, since no
 * equals override is in its class chain.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A device's service called with its inputs as an action.
 */
public class DeviceServiceAction extends DeviceTCA {
    public String imageUrl;
    public int propertyType;
    /**
     * Service inputs by name. Gson writes each value by its runtime type; read back through
     * TcaJson.fromJson, whole numbers become Long and others become Double.
     */
    public java.util.Map<String, Object> params;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public java.util.Map<String, Object> getParams() {
        return params;
    }

    public void setParams(java.util.Map<String, Object> params) {
        this.params = params;
    }
}
