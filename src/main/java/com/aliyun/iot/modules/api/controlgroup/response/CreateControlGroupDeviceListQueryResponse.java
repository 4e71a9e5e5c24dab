/*
 * fastjson maps the reply's "items" array into HomeDeviceModel objects and reads total, pageNo and
 * pageSize beside it.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

/**
 * One page (or all pages) of the devices of a product that can join a control group.
 */
public class CreateControlGroupDeviceListQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "items")
    public List<HomeDeviceModel> deviceDataList;

    public int getTotal() {
        return total;
    }

    public List<HomeDeviceModel> getDeviceDataList() {
        return deviceDataList;
    }

    /**
     * The setters allow the device list and total to be replaced once more pages are fetched, so
     * one object can carry the joined result.
     */
    public void setDeviceDataList(List<HomeDeviceModel> deviceDataList) {
        this.deviceDataList = deviceDataList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
