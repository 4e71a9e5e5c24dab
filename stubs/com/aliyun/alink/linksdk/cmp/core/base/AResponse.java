// Stand-in for the connection SDK's response: the data the channel answered.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AResponse {
    public Object data;
}
