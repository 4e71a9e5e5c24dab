/*
 * One shared map; add and get both hold the instance lock. A later add replaces the earlier data
 * for its key, and a null key is ignored. Stored null data reads the same as an unknown key.
 */
package com.aliyun.iot.data.find;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache of the product data looked up before provisioning, by product key, so the provisioning pages read the
 * product the user picked without asking the cloud again.
 */
public class ProductInfoModel {
    private static final ProductInfoModel INSTANCE = new ProductInfoModel();

    private final Map<String, DistributionData> products = new HashMap<>();

    public static ProductInfoModel getInstance() {
        return INSTANCE;
    }

    public synchronized void addProductInfo(String productKey, DistributionData data) {
        if (productKey != null) {
            products.put(productKey, data);
        }
    }

    public synchronized DistributionData getProductInfo(String productKey) {
        return products.get(productKey);
    }
}
