package com.aliyun.iot.modules.api.home.response;

import unnamed.EmptySerializable;

/**
 * Current weather at a home's location; its fields come with the home page.
 */
public class GetHomeWeaterResponse extends EmptySerializable {
}
