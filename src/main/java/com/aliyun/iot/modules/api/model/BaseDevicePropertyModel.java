package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * One property value of a device or group as a list answer carries it; its fields come with the
 * device pages.
 */
public class BaseDevicePropertyModel extends EmptySerializable {
}
