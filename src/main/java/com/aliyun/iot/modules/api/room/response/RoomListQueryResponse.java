/*
 * Same paging shape as the room device page, with RoomModel items. total, pageNo and pageSize have
 * only setters, so items is the one value read back through a getter.
 */
package com.aliyun.iot.modules.api.room.response;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.RoomModel;

import java.util.List;

/**
 * One page (or all pages) of a home's rooms.
 */
public class RoomListQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    /**
     * Null when unset; the setter stores the given list itself, not a copy.
     */
    public List<RoomModel> items;

    public List<RoomModel> getItems() {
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

    public void setItems(List<RoomModel> items) {
        this.items = items;
    }
}
