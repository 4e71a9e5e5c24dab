/*
 * One primitive flag, false when the reply omits it.
 */
package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * Answer of the offline check of a scene's devices: whether all of them are online.
 */
public class CheckOfflineDeviceResponse extends EmptySerializable {
    public boolean online;
}
