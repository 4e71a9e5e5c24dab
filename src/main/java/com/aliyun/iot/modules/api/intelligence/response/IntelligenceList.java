/*
 * One page of scene results: total count, page number, page size and the Intelligence entries on
 * that page.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

import unnamed.EmptySerializable;

public class IntelligenceList extends EmptySerializable {
    public Integer total;
    public Integer pageNo;
    public Integer pageSize;
    public List<Intelligence> scenes;
}
