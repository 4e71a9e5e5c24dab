/*
 * Wraps a SimpleDeviceData as a content row of a sectioned list; the one-argument SectionEntity
 * constructor makes the item a plain row rather than a section header. The row's drag permission
 * is kept here, while its added and divider state live in the wrapped data.
 */
package com.aliyun.iot.ilop.page.device.group.data;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the create-group sheet: a device of the product, added to the group or not.
 */
public class GroupDeviceItem extends SectionEntity<GroupDeviceItem.SimpleDeviceData> {
    /**
     * Starts false and is reported by isEnableDrag, so a row cannot be dragged until this is set.
     */
    public boolean enableDrag;

    public GroupDeviceItem(SimpleDeviceData data) {
        super(data);
    }

    public boolean isEnableDrag() {
        return enableDrag;
    }

    /** A candidate device as the device query lists it, plus the row's added and divider flags. */
    public static class SimpleDeviceData {
        /**
         * False until the row's device is put into the group.
         */
        public boolean isAdded;
        /**
         * True by default, so every row draws its divider unless this is cleared.
         */
        public boolean showDivided = true;
        public String iotId;
        public String netType;
        public String nickName;
        public String productName;
        public String productImage;

        public String getIotId() {
            return iotId;
        }

        public String getNetType() {
            return netType;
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

        public void setIotId(String iotId) {
            this.iotId = iotId;
        }

        public void setNetType(String netType) {
            this.netType = netType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setProductImage(String productImage) {
            this.productImage = productImage;
        }
    }
}
