/*
 * Base type for cacheable responses, carrying the DataStore key that NewDataApiClient sets before
 * caching.
 */
package com.aliyun.iot.datamanager;

import unnamed.EmptySerializable;

public class NewDataReponse extends EmptySerializable {
    //关联缓存key
    public String dataStoreKey;

    public String getDataStoreKey() {
        return dataStoreKey;
    }

    public void setDataStoreKey(String dataStoreKey) {
        this.dataStoreKey = dataStoreKey;
    }
}
