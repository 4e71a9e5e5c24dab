package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * A product: key, name and icon.
 */
public class ProductInfoModel extends EmptySerializable {
    public String productKey;
    public String productName;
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
