/*
 * The entries under "data" stay as fastjson's generic objects in a List<Object>. total, pageNo and
 * pageSize are public fields without getters.
 */
package com.aliyun.iot.modules.api.device.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;

import java.util.List;

/**
 * One page of the accounts a device is shared with; callers reparse each entry.
 */
public class DeviceShareUserListQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "data")
    public List<Object> deviceShareUserModels;

    public List<Object> getDeviceShareUserModels() {
        return deviceShareUserModels;
    }
}
