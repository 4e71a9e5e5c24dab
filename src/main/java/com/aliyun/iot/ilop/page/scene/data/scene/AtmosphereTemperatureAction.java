/*
 * Outdoor temperature comparison that TcaJson sends under TEMPERATURE, as a trigger or a
 * condition, with its fields named as they are here.
 */
package com.aliyun.iot.ilop.page.scene.data.scene;

/**
 * The outdoor temperature compared with a value (unit "C" or "F") as a trigger or condition.
 */
public class AtmosphereTemperatureAction extends TCA {
    public String compareType;
    public String compareValue;
    /**
     * Nothing here converts compareValue between C and F; the value and its unit both travel as
     * the strings they were set to.
     */
    public String unitType;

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

    public String getUnitType() {
        return unitType;
    }

    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }
}
