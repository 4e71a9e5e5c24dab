// Stand-in for the local CoAP SDK's request: code, type, destination, URI, scheme and a text payload.
package com.aliyun.alink.linksdk.alcs.coap;

import java.net.InetAddress;

public class AlcsCoAPRequest {
    public final AlcsCoAPConstant.Code code;
    public final AlcsCoAPConstant.Type type;
    public InetAddress destination;
    public int destinationPort;
    public String uri;
    public String scheme;
    public String payload;

    public AlcsCoAPRequest(AlcsCoAPConstant.Code code, AlcsCoAPConstant.Type type) {
        this.code = code;
        this.type = type;
    }

    public void setDestination(InetAddress destination) {
        this.destination = destination;
    }

    public void setDestinationPort(int port) {
        this.destinationPort = port;
    }

    public void setURI(String uri) {
        this.uri = uri;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getPayloadString() {
        return payload;
    }
}
