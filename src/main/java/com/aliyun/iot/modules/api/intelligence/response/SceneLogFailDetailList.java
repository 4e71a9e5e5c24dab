/*
 * Paged list of failure log details: total, page number, page size and SceneLogFailDetail items.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

import unnamed.EmptySerializable;

public class SceneLogFailDetailList extends EmptySerializable {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<SceneLogFailDetail> details;
}
