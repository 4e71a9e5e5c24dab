package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * A device's thing model as far as scenes use it; its parts come with the scene pages.
 */
public class DeviceTslResponse extends EmptySerializable {
}
