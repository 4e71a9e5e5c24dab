package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

/**
 * One page of the devices bound to the account.
 */
public class UserDeviceQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "data")
    public List<HomeDeviceModel> deviceDataList;

    public int getTotal() {
        return total;
    }

    public List<HomeDeviceModel> getDeviceDataList() {
        return deviceDataList;
    }
}
