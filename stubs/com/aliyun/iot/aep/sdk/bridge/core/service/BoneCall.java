// Stand-in for one JS bridge call: the method name and its JSON arguments.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import org.json.JSONArray;

public class BoneCall {
    public String methodName;
    public JSONArray args;
}
