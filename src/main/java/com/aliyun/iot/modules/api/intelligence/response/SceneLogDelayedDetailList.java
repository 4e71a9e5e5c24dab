/*
 * Paged list of delayed-execution log details: total, page number, page size and the
 * SceneLogDelayedDetail items.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

import unnamed.EmptySerializable;

/**
 * 延时执行日志详情列表
 */
public class SceneLogDelayedDetailList extends EmptySerializable {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<SceneLogDelayedDetail> details;
}
