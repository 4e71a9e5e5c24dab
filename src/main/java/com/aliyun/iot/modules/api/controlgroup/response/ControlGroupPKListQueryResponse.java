/*
 * fastjson fills it from a paged reply whose product list sits under "data". With getters only,
 * the page is read as parsed.
 */
package com.aliyun.iot.modules.api.controlgroup.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.aliyun.iot.datamanager.NewDataReponse;
import com.aliyun.iot.modules.api.model.ProductInfoModel;

import java.util.List;

/**
 * One page of the products whose devices can form a control group.
 */
public class ControlGroupPKListQueryResponse extends NewDataReponse {
    /**
     * total counts products across all pages, while the list holds just this page.
     */
    public int total;
    public int pageNo;
    public int pageSize;
    @JSONField(name = "data")
    public List<ProductInfoModel> productInfoModelList;

    public int getTotal() {
        return total;
    }

    public List<ProductInfoModel> getProductInfoModelList() {
        return productInfoModelList;
    }
}
