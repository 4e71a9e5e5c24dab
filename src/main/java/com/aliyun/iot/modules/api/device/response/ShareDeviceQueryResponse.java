/*
 * fastjson fills deviceList from a "data" key or a "deviceList" key, mapping each entry to
 * ShareDeviceModue beside the paging fields.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.ShareDeviceModue;

import java.util.List;

/**
 * One page of the devices other accounts share with this one.
 */
public class ShareDeviceQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "data", alternateNames = {"deviceList"})
    public List<ShareDeviceModue> deviceList;

    /**
     * total counts shared devices over all pages, not just this one.
     */
    public int getTotal() {
        return total;
    }

    public List<ShareDeviceModue> getDeviceList() {
        return deviceList;
    }
}
