// Stand-in for the connection SDK's response.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AResponse {
}
