/*
 * Handles a finished CoAP request for device discovery. The context and response first go to
 * p.a().a. A non-empty payload is then parsed as a CoapResponsePayload, and its data is converted
 * to a DeviceInfo. That device is passed to v.g(discovery).a only while discovery.b_3 holds true,
 * and only if it has both productKey and deviceName. Forwarded devices are recorded in
 * v.f(discovery) under "productKey&deviceName".
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.business.devicecenter.p;
import com.aliyun.alink.business.devicecenter.v;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

public class CoapDeviceResponseHandler implements IAlcsCoAPReqHandler {
    public final v discovery;

    public CoapDeviceResponseHandler(v discovery) {
        this.discovery = discovery;
    }

    @Override
    public void onReqComplete(AlcsCoAPContext alcsCoAPContext, int status, AlcsCoAPResponse alcsCoAPResponse) {
        p.a().a(alcsCoAPContext, alcsCoAPResponse);
        if (alcsCoAPResponse == null || TextUtils.isEmpty(alcsCoAPResponse.getPayloadString())) {
            return;
        }
        a.a((byte) 3, v.a_3, "waitForResult = " + this.discovery.b_3.get() + ", responseString=" + alcsCoAPResponse.getPayloadString());
        try {
            if (!this.discovery.b_3.get()) {
                return;
            }
            CoapResponsePayload payload = (CoapResponsePayload) JSON.parseObject(alcsCoAPResponse.getPayloadString(), new PayloadTypeToken(this).getType());
            if (payload != null && payload.data != null && this.discovery.b_3.get()) {
                DeviceInfo info = DeviceInfo.convertLocalDevice((LocalDevice) payload.data);
                if (info == null || TextUtils.isEmpty(info.productKey) || TextUtils.isEmpty(info.deviceName)) {
                    a.b(v.a_3, "pk or dn invalid, device=" + info);
                    return;
                }
                // For example, productKey "pk1" and deviceName "dn1" give the key "pk1&dn1".
                String key = info.productKey + "&" + info.deviceName;
                // skip devices that were already reported during this discovery
                if (v.e(this.discovery).get() && v.f(this.discovery).containsKey(key)) {
                    a.b(v.a_3, "device=" + key + " has already returned.");
                } else if (v.g(this.discovery) != null) {
                    v.f(this.discovery).put(key, true);
                    v.g(this.discovery).a(info);
                }
            }
        } catch (Exception e) {
            // Parse or cast failures are only logged, so one bad payload doesn't stop discovery.
            a.c(v.a_3, "startDiscovery device.info.get parsePayloadException= " + e);
        }
    }
}
