// Stand-in for the connection SDK's connection states.
package com.aliyun.alink.linksdk.cmp.core.base;

public enum ConnectState {
    CONNECTED, DISCONNECTED, CONNECTING, CONNECTFAIL
}
