/*
 * Paged list of scene execution logs: total, page number, page size and the SceneLog entries.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

import unnamed.EmptySerializable;

/**
 * 智能执行日志列表
 */
public class SceneLogList extends EmptySerializable {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<SceneLog> logs;
}
