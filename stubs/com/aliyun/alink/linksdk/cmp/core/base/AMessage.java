// Stand-in for the connection SDK's pushed message: its payload (bytes of the JSON text).
package com.aliyun.alink.linksdk.cmp.core.base;

public class AMessage {
    public Object data;
}
