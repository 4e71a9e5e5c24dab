/*
 * Plain bean of one root category: numeric id, display name and key, read and set only through
 * accessors.
 */
package com.aliyun.iot.ilop.module.manual.data;

/** A root category of the manual-add page (left column). */
public class ManualRootData {
    /**
     * 0 until set.
     */
    private int id;
    private String categoryName;
    private String categoryKey;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }
}
