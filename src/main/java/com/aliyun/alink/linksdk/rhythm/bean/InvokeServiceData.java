/*
 * Plain public-field holder; args has string keys and values of any object type.
 */
package com.aliyun.alink.linksdk.rhythm.bean;

import java.util.Map;

/**
 * Payload of a thing-model service call: the service identifier, the device and the arguments.
 */
public class InvokeServiceData {
    public String identifier;
    public String iotId;
    public Map<String, Object> args;
}
