package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * One page of the devices usable in a scene; its fields come with the scene pages.
 */
public class DeviceSnippetList extends EmptySerializable {
}
