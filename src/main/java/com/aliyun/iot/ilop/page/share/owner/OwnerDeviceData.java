/*
 * The public fields are filled by JSON mapping of the device list. The getters expose the display
 * fields, and selected is UI state only.
 */
package com.aliyun.iot.ilop.page.share.owner;

/**
 * A device of the account as the "my devices" list of the sharing page shows it; selected while
 * it is chosen for sharing several devices.
 */
public class OwnerDeviceData {
    public String iotId;
    public String productKey;
    public String nickName;
    public String productName;
    public String productImage;
    public String categoryImage;
    public String netType;
    /**
     * Transient, so it is left out when the object is serialized; it starts false for every device
     * read in.
     */
    public transient boolean selected;

    public String getIotId() {
        return iotId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getNetType() {
        return netType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
