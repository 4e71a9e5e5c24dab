/*
 * fastjson maps the reply's "data" array into SubDeviceModel objects beside the paging fields.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.SubDeviceModel;

import java.util.List;

/**
 * One page (or all pages) of a gateway's sub-devices.
 */
public class SubDeviceListQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "data")
    public List<SubDeviceModel> list;

    public int getTotal() {
        return total;
    }

    public List<SubDeviceModel> getList() {
        return list;
    }

    /**
     * setList lets a caller put the sub-devices of every page into one response.
     */
    public void setList(List<SubDeviceModel> list) {
        this.list = list;
    }
}
