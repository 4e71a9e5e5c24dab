package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * Answer of the offline check of a scene's devices; its callers read no fields of it.
 */
public class CheckOfflineDeviceResponse extends EmptySerializable {
}
