/*
 * fastjson fills data from a "data" array, each entry a LocationInfoResponse. It stays null when
 * the reply has no such key.
 */
package com.aliyun.iot.modules.api.home.response;

import java.util.List;

import unnamed.EmptySerializable;

/**
 * The places whose names match a search text.
 */
public class QueryLocationInfoResponse extends EmptySerializable {
    public List<LocationInfoResponse> data;

    public List<LocationInfoResponse> getData() {
        return data;
    }

    public void setData(List<LocationInfoResponse> data) {
        this.data = data;
    }
}
