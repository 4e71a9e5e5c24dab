// Stand-in for the connection SDK's description of one connection.
package com.aliyun.alink.linksdk.cmp.core.base;

public class AConnectInfo {
}
