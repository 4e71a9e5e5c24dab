/*
 * Device fields shared by the property, service and message parts; being abstract, only those
 * subclasses are ever created. Gson writes and reads the fields by name, both for the cloud JSON
 * in TcaJson and for TCA's parcel, so renaming a field changes both formats.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A part of a scene about one device: the device, and the ability (property, service or event) it is about.
 */
public abstract class DeviceTCA extends TCA {
    /**
     * iotId and identifier are the only fields DevicePropertyAction.equals and hashCode compare.
     */
    public String iotId;
    public String productKey;
    public String deviceName;
    public String nickName;
    /**
     * Names which ability of the device the part is about; together with iotId it identifies a
     * property part.
     */
    public String identifier;
    public String identifierName;
    public String status;

    public String getIotId() {
        return iotId;
    }

    public void setIotId(String iotId) {
        this.iotId = iotId;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifierName() {
        return identifierName;
    }

    public void setIdentifierName(String identifierName) {
        this.identifierName = identifierName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
