// Stand-in for the thing-model SDK's named output values of a call or a discovery.
package com.aliyun.alink.linksdk.tmp.api;

import com.aliyun.alink.linksdk.tmp.device.payload.ValueWrapper;

import java.util.HashMap;

public class OutputParams extends HashMap<String, ValueWrapper> {
}
