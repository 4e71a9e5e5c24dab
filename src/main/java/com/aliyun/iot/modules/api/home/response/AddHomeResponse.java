package com.aliyun.iot.modules.api.home.response;

import unnamed.EmptySerializable;

/**
 * Answer of creating a home; its callers read no fields of it.
 */
public class AddHomeResponse extends EmptySerializable {
}
