/*
 * Serializable bean that holds an element type string and a check flag, plus string constants for
 * node type, role and element type.
 */
package com.aliyun.iot.ilop.page.device.bean;

import java.io.Serializable;

public class HomeDevice implements Serializable {
    public static final String NODE_TYPE_GATEWAY = "GATEWAY";
    /**
     * Same value as ELEMENT_TYE_DEVCIE, so a string equal to one also equals the other.
     */
    public static final String MYROLE_DEVICE = "DEVICE";
    public static final String MYROLE_SHARE = "SHARED";
    public static final String ELEMENT_TYE_DEVCIE = "DEVICE";
    public static final String ELEMENT_TYE_CONTROL_GROUP = "CONTROL_GROUP";


    public String elementType;

    public boolean isCheck;

    public String getElementType() {
        return elementType;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
