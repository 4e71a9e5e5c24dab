package com.aliyun.iot.modules.api.model;

import unnamed.EmptySerializable;

/**
 * Base of the device and control group models; Serializable so they can travel in a Bundle.
 */
public class BaseModel extends EmptySerializable {
}
