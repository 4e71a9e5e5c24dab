// Stand-in for the JS bridge's method description: a service method's name and parameter types.
package com.aliyun.iot.aep.sdk.bridge.core.service;

import java.util.List;

public class BoneMethodSpec {
    public String name;
    public List<Class<?>> parameterTypes;
}
