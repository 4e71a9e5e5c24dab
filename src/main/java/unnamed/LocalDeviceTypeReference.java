/*
 * Fastjson type token for CoapResponsePayload<LocalDevice>, keeping the generic argument at
 * runtime; it also keeps the LocalDeviceHandler it was built for.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;

public class LocalDeviceTypeReference extends TypeReference<CoapResponsePayload<LocalDevice>> {
    public final LocalDeviceHandler source;

    public LocalDeviceTypeReference(LocalDeviceHandler source) {
        this.source = source;
    }
}
