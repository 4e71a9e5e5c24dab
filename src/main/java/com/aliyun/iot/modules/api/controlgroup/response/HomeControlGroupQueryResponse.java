/*
 * fastjson maps the reply's "items" array into ControlGroupModel objects beside total, pageNo and
 * pageSize. With getters only, it is read as parsed.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.ControlGroupModel;

import java.util.List;

/**
 * One page of a home's control groups.
 */
public class HomeControlGroupQueryResponse extends NewDataReponse {
    /**
     * total spans all pages: 25 groups at pageSize 10 means three pages.
     */
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "items")
    public List<ControlGroupModel> controlGroupModels;

    public int getTotal() {
        return total;
    }

    public List<ControlGroupModel> getControlGroupModels() {
        return controlGroupModels;
    }
}
