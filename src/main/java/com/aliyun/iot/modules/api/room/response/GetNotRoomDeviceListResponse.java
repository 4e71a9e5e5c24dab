package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeDeviceModel;

import java.util.List;

/**
 * One page (or all pages) of a home's devices that are in no room (or not in the given room).
 */
public class GetNotRoomDeviceListResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    public List<HomeDeviceModel> items;

    public int getTotal() {
        return total;
    }

    public List<HomeDeviceModel> getItems() {
        return items;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setItems(List<HomeDeviceModel> items) {
        this.items = items;
    }
}
