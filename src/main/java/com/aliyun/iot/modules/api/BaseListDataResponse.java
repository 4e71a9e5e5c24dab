/*
 * A page of any list for callers that need no typed model: the total over all pages, this page's
 * number and size, and its raw items.
 */
package com.aliyun.iot.modules.api;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;

import java.util.List;

/**
 * One page of a list answer with its items left untyped; callers reparse data into their model.
 * Home lists carry the items under "data", room and element lists under "items".
 */
public class BaseListDataResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    /**
     * The raw List holds fastjson's own objects for each item, so casting an element to a model
     * class fails; reparse it instead.
     */
    @JSONField(alternateNames = {"items"})
    public List data;

    public BaseListDataResponse() {
    }

    public BaseListDataResponse(int total, int pageNo, int pageSize, List data) {
        this.total = total;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List getData() {
        return data;
    }
}
