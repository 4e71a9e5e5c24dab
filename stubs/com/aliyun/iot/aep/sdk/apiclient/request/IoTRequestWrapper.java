// Stand-in for the SDK API client's wire form of a request: the request and the payload sent for it.
package com.aliyun.iot.aep.sdk.apiclient.request;

import java.util.Map;
import java.util.UUID;

public class IoTRequestWrapper {
    public final IoTRequest request;
    public final Payload payload;

    public IoTRequestWrapper(IoTRequest request) {
        this.request = request;
        this.payload = new Payload(request);
    }

    /** The request's body: a fresh id, the API version and the parameters. */
    public static class Payload {
        private final String id = UUID.randomUUID().toString();
        private final String version;
        private final Map<String, Object> params;

        Payload(IoTRequest request) {
            version = request.getApiVersion();
            params = request.getParams();
        }

        public String getId() {
            return id;
        }
    }
}
