/*
 * fastjson fills it from a paged reply, mapping the "items" array into HomeDeviceModel objects
 * beside total, pageNo and pageSize.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

/**
 * One page (or all pages) of the devices in a control group.
 */
public class ControlGroupDeviceQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "items")
    public List<HomeDeviceModel> deviceModels;

    public int getTotal() {
        return total;
    }

    public List<HomeDeviceModel> getDeviceModels() {
        return deviceModels;
    }

    /**
     * The setters let a caller swap in the devices gathered from every page and their count, so
     * one response carries the merged result.
     */
    public void setDeviceModels(List<HomeDeviceModel> deviceModels) {
        this.deviceModels = deviceModels;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
