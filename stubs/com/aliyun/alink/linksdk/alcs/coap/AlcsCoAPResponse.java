// Stand-in for the local CoAP SDK's response: a text payload.
package com.aliyun.alink.linksdk.alcs.coap;

public class AlcsCoAPResponse {
    public final String payload;

    public AlcsCoAPResponse(String payload) {
        this.payload = payload;
    }

    public String getPayloadString() {
        return payload;
    }
}
