// Stand-in for the local CoAP SDK's callback of a sent request: the answer's code and payload.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPReqHandler {
    void onReqComplete(AlcsCoAPContext context, int responseCode, AlcsCoAPResponse response);
}
