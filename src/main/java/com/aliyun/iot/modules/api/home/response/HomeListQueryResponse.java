/*
 * fastjson fills data from a "data" key as HomeModel objects beside total, pageNo and pageSize.
 */
package com.aliyun.iot.modules.api.home.response;

import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.HomeModel;

import java.util.List;

/**
 * One page (or, from getAllHomeList, all pages) of the account's homes. It travels through
 * DataManager, so it is a cacheable NewDataReponse.
 */
public class HomeListQueryResponse extends NewDataReponse {
    public int total;
    public int pageNo;
    public int pageSize;
    public List<HomeModel> data;

    public int getTotal() {
        return total;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public List<HomeModel> getData() {
        return data;
    }

    /**
     * Unlike the read-only list answers, every field has a setter. Code can therefore build or
     * rewrite a response, such as one whose data joins all pages and whose total matches it.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setData(List<HomeModel> data) {
        this.data = data;
    }
}
