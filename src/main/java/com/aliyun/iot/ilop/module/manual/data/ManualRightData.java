/*
 * Plain bean of one child category as the cloud returns it: string fields that may be null, acted
 * on only by their getters and setters.
 */
package com.aliyun.iot.ilop.module.manual.data;

/**
 * A child category of the manual-add page (right grid). categoryType STANDARD opens the category's product list,
 * PICKED provisions by picking a model (of pickedCategoryKey when set).
 */
public class ManualRightData {
    private String categoryKey;
    /**
     * Shown as the tile's name by DeviceRightAdapter.
     */
    private String categoryName;
    private String categoryType;
    private String pickedCategoryKey;
    /**
     * URL loaded with Glide by DeviceRightAdapter when non-empty.
     */
    private String image;

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(String categoryType) {
        this.categoryType = categoryType;
    }

    public String getPickedCategoryKey() {
        return pickedCategoryKey;
    }

    public void setPickedCategoryKey(String pickedCategoryKey) {
        this.pickedCategoryKey = pickedCategoryKey;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
