package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * A device usable in a scene; its fields come with the scene pages.
 */
public class DeviceSnippet extends EmptySerializable {
}
