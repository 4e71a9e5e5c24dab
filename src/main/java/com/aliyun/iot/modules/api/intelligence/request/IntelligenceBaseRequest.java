/*
 * Public fields that each request's constructor overwrites. Unlike the list base, this base has no
 * method or paging field.
 */
package com.aliyun.iot.modules.api.intelligence.request;

import unnamed.SerializableMappable;

/**
 * Base of the scene requests: the API path and version that each request's constructor sets.
 */
public abstract class IntelligenceBaseRequest extends SerializableMappable {
    public String API_PATH = "";
    public String API_VERSION = "";
}
