package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * One ability of a device usable in a scene; its fields come with the scene pages.
 */
public class ThingAbilityResponse extends EmptySerializable {
}
