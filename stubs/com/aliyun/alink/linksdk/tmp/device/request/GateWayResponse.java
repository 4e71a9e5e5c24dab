// Stand-in for the thing-model SDK's gateway answer: code, message and data.
package com.aliyun.alink.linksdk.tmp.device.request;

public class GateWayResponse<T> {
    public int code;
    public String message;
    public T data;
}
