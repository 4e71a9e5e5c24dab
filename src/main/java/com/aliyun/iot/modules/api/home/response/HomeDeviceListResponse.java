/*
 * fastjson fills items straight from an "items" key, because the field name matches, and maps
 * entries to HomeDeviceModel beside total, pageNo and pageSize.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

/**
 * One page of a home's elements (devices). It travels through DataManager, so it is a cacheable
 * NewDataReponse.
 */
public class HomeDeviceListResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    public List<HomeDeviceModel> items;

    /**
     * With getters only, the page is read as parsed. total counts elements across all pages.
     */
    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<HomeDeviceModel> getItems() {
        return items;
    }
}
