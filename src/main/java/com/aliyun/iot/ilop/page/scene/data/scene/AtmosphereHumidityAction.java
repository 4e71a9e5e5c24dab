/*
 * Outdoor humidity comparison that TcaJson sends under HUMIDITY, as a trigger or a condition.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * The outdoor humidity compared with a value as a trigger or condition.
 */
public class AtmosphereHumidityAction extends TCA {
    /**
     * Both fields stay text; no parsing or range check happens here.
     */
    public String compareType;
    public String compareValue;

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public String getCompareValue() {
        return compareValue;
    }

    public void setCompareValue(String compareValue) {
        this.compareValue = compareValue;
    }
}
