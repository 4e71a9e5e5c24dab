package com.aliyun.iot.modules.api.intelligence.response;

import unnamed.EmptySerializable;

/**
 * A scene or automation as created, read and updated; its fields come with the scene pages.
 */
public class IntelligenceInfo extends EmptySerializable {
}
