// Stand-in for the local CoAP SDK's handler of a request a device sends to a resource of the phone.
package com.aliyun.alink.linksdk.alcs.coap;

public interface IAlcsCoAPResHandler {
    void onRecRequest(AlcsCoAPContext context, AlcsCoAPRequest request);
}
