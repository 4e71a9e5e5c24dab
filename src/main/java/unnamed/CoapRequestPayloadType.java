/*
 * A fastjson TypeReference that keeps the full generic type CoapRequestPayload<DevicePayload> at
 * runtime, which a plain class literal would lose to erasure.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;
import com.aliyun.alink.business.devicecenter.channel.coap.response.DevicePayload;

public class CoapRequestPayloadType extends TypeReference<CoapRequestPayload<DevicePayload>> {
    public final com.aliyun.alink.business.devicecenter.k center;

    public CoapRequestPayloadType(com.aliyun.alink.business.devicecenter.k owner) {
        super();
        center = owner;
    }
}
