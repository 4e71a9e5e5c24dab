/*
 * Request and response pair for the gateway-permit call: Request carries the gateway's iotId, the
 * sub-device productKey and the duration in time, and Response declares no fields.
 */
package com.aliyun.iot.ilop.page.deviceadd.network;

import com.aliyun.iot.network.BaseRequest;

/**
 * /thing/gateway/permit: lets a gateway accept a sub-device of a product for some seconds.
 */
public class ThingGatewayPermit {
    public static class Request extends BaseRequest {
        public String iotId;
        public String productKey;
        public int time;

        public Request(String iotId, String productKey, int time) {
            this.iotId = iotId;
            this.productKey = productKey;
            this.time = time;
        }
    }

    public static class Response {
    }
}
