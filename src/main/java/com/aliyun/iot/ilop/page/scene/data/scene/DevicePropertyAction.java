/*
 * One device property, used either as an action (TcaJson sends it as SET_PROPERTY) or as a trigger
 * or condition (sent as DEVICE_PROPERTY). Both uses share these fields, and which of them matter
 * depends on the use. Equality looks only at the device and the property, so two parts that set
 * one property to different values count as equal.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * A device's property: as a trigger or condition (compared with a value) or as an action (set to a value, optionally delayed).
 */
public class DevicePropertyAction extends DeviceTCA {
    public String imageUrl;
    public int propertyType;
    public String eventCode;
    public String value;
    public String valueDescription;
    public String compareSymbol;
    /**
     * Zero unless set, and then sent as zero, because Gson writes primitive fields even at their
     * default.
     */
    public int delayedExecutionSeconds;
    /**
     * Read back through TcaJson.fromJson, a whole number arrives as a Long (5 stays 5); read back
     * through TCA's parcel, which uses a plain Gson, it arrives as a Double (5.0).
     */
    public Object typedValue;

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
        // The instanceof test also rejects null. Value, delay and compare fields are ignored, so
        // contains and indexOf find an entry by device and property alone.
        if (!(o instanceof DevicePropertyAction)) {
            return false;
        }
        DevicePropertyAction other = (DevicePropertyAction) o;
        return java.util.Objects.equals(iotId, other.iotId) && java.util.Objects.equals(identifier, other.identifier);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so HashSet and HashMap treat equal parts as one key.
        return java.util.Objects.hash(iotId, identifier);
    }
}
