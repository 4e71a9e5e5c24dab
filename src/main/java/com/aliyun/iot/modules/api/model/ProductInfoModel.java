/*
 * Holder for a product's key, name and picture, with getters only while the fields stay public.
 * The fastjson alternate name lets productIcon be filled from a productIcon key or a productImage
 * key.
 */
package com.aliyun.iot.modules.api.model;

import com.alibaba.fastjson.annotation.JSONField;

import unnamed.EmptySerializable;

/**
 * A product: key, name and icon.
 */
public class ProductInfoModel extends EmptySerializable {
    public String productKey;
    public String productName;
    /** The product's picture; the cloud names it productImage. */
    @JSONField(alternateNames = {"productImage"})
    public String productIcon;

    public String getProductKey() {
        return productKey;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductIcon() {
        return productIcon;
    }
}
