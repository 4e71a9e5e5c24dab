// Stand-in for the connection SDK's request base.
package com.aliyun.alink.linksdk.cmp.core.base;

public class ARequest {
}
