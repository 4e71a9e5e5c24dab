// Stand-in for the local CoAP SDK's context settings (address, port, wait time), kept as given.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPContext {
    public String address;
    public int port;
    public int waitTime;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setWaitTime(int waitTime) {
        this.waitTime = waitTime;
    }
}
