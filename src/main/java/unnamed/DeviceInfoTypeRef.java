/*
 * Captures the nested generic type CoapRequestPayload<DeviceInfo> for fastjson, which a plain
 * Class object cannot express, so a parse given this TypeReference can rebuild it.
 */
package unnamed;

import com.alibaba.fastjson.TypeReference;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.channel.coap.request.CoapRequestPayload;

public class DeviceInfoTypeRef extends TypeReference<CoapRequestPayload<DeviceInfo>> {
    public final com.aliyun.alink.business.devicecenter.w owner;

    public DeviceInfoTypeRef(com.aliyun.alink.business.devicecenter.w owner) {
        this.owner = owner;
    }
}
