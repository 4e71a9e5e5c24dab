/*
 * Handles the reply to a device-info CoAP request. It logs the reply, hands the context and
 * response to p.a().a, and then uses fastjson to parse a non-empty payload into a
 * CoapResponsePayload whose data is cast to LocalDevice. When that device has a product key,
 * host.deviceManager.a is called with it. A false result is logged as a new device and the device
 * is passed with 3 to ak.c(host.deviceManager).a. A true result is logged as the same device. An
 * empty response payload is ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ak;
import com.aliyun.alink.business.devicecenter.p;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.channel.coap.response.CoapResponsePayload;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

public class PapGetDeviceInfoHandler implements IAlcsCoAPReqHandler {

    public final DeviceInfoQueryTask host;

    public PapGetDeviceInfoHandler(DeviceInfoQueryTask host) {
        this.host = host;
    }

    @Override
    public void onReqComplete(AlcsCoAPContext ctx, int result, AlcsCoAPResponse response) {
        a.a(ak.i, "onReqComplete PAP_GET_DEVICE_INFO success.");
        p.a().a(ctx, response);
        if (response != null && !TextUtils.isEmpty(response.getPayloadString())) {
            try {
                // The type from DeviceInfoPayloadType tells fastjson which generic payload type to
                // build.
                CoapResponsePayload coapResponsePayload = JSON.parseObject(response.getPayloadString(),
                                                                           new DeviceInfoPayloadType(this).getType());
                if (coapResponsePayload != null
                    && coapResponsePayload.data != null
                    && !TextUtils.isEmpty(((LocalDevice) coapResponsePayload.data).productKey)) {
                    LocalDevice localDevice = (LocalDevice) coapResponsePayload.data;
                    boolean b = host.deviceManager.a(localDevice);
                    if(!b) {
                        a.a(ak.i,"PAP_GET_DEVICE_INFO new device.");
                        ak.c(host.deviceManager).a(3,localDevice);
                    } else {
                        a.a(ak.i,"PAP_GET_DEVICE_INFO same device.");
                    }
                } else {
                    a.a(ak.i, "PAP_GET_DEVICE_INFO invalid device, info empty.");
                }
            } catch(Exception e) {
                a.c(ak.i, "getCoapResponse FastJson parse generic object failed."
                          +e);
            }
        }
    }
}
