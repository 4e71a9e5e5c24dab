/*
 * One page of snippets under "data" with total. total is a boxed Integer and is null when absent.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import java.util.List;

import unnamed.EmptySerializable;

/**
 * One page of the devices usable in a scene.
 */
public class DeviceSnippetList extends EmptySerializable {
    public Integer total;
    public List<DeviceSnippet> data;
}
