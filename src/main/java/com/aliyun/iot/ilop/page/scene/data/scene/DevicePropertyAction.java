package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A device's property: as a trigger or condition (compared with a value) or as an action (set to a value, optionally delayed).
 */
public class DevicePropertyAction extends TCA {
    public String iotId;
    public String productKey;
    public String deviceName;
    public String nickName;
    public String imageUrl;
    public String identifier;
    public String identifierName;
    public int propertyType;
    public String eventCode;
    public String value;
    public String valueDescription;
    public String compareSymbol;
    public String status;
    public int delayedExecutionSeconds;
    public Object typedValue;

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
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

    public int getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(int propertyType) {
        this.propertyType = propertyType;
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValueDescription() {
        return valueDescription;
    }

    public void setValueDescription(String valueDescription) {
        this.valueDescription = valueDescription;
    }

    public String getCompareSymbol() {
        return compareSymbol;
    }

    public void setCompareSymbol(String compareSymbol) {
        this.compareSymbol = compareSymbol;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getDelayedExecutionSeconds() {
        return delayedExecutionSeconds;
    }

    public void setDelayedExecutionSeconds(int delayedExecutionSeconds) {
        this.delayedExecutionSeconds = delayedExecutionSeconds;
    }

    public Object getTypedValue() {
        return typedValue;
    }

    public void setTypedValue(Object typedValue) {
        this.typedValue = typedValue;
    }

    /** Two DevicePropertyActions are the same part when their iotId and identifier match. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DevicePropertyAction)) {
            return false;
        }
        DevicePropertyAction other = (DevicePropertyAction) o;
        return java.util.Objects.equals(iotId, other.iotId) && java.util.Objects.equals(identifier, other.identifier);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(iotId, identifier);
    }
}
