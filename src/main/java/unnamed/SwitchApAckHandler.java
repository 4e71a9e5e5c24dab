/*
 * Handles the CoAP reply to a switch-AP request for a device object. Every reply is logged and
 * handed to p.a().a, even a null one. The JSON payload then must contain a data object with a
 * productKey. A top-level code "200" sets the device's report token type and its backup checks
 * from data.tokenType, and removes pending messages 5 and 6 from the object that ak.c returns. It
 * can also attach a subcode and message through ak.w, sends message 5 with "Success", and traces
 * the connect step.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ak;
import com.aliyun.alink.business.devicecenter.bd;
import com.aliyun.alink.business.devicecenter.p;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.config.model.BackupCheckType;
import com.aliyun.alink.business.devicecenter.config.model.DeviceReportTokenType;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

import java.util.EnumSet;

public class SwitchApAckHandler implements IAlcsCoAPReqHandler {
    public final ak device;

    public SwitchApAckHandler(ak device) {
        this.device = device;
    }

    @Override
    public void onReqComplete(AlcsCoAPContext contextId, int code, AlcsCoAPResponse response) {
        a.a((byte) 3, ak.i, "switchap ack onComplete contextId=" + contextId + ",response=" + response);
        // Called before the null check, so null responses are also passed on.
        p.a().a(contextId, response);
        if (response == null) {
            return;
        }
        try {
            if (TextUtils.isEmpty(response.getPayloadString())) {
                a.c(ak.i, "sendPwd payLoadEmpty, ignore.");
                return;
            }
            JSONObject jsonObject = JSON.parseObject(response.getPayloadString());
            if (jsonObject == null) {
                a.c(ak.i, "PAP_SEND_CONNECT_INFO invalid device, info empty.");
                return;
            }
            JSONObject data = jsonObject.getJSONObject("data");
            if (data == null || TextUtils.isEmpty(data.getString("productKey"))) {
                a.c(ak.i, "PAP_SEND_CONNECT_INFO invalid device, data empty.");
                return;
            }
            // The end time is recorded before the code check, so it is stored even when code is
            // not "200".
            bd.a("endTime-switchap", String.valueOf(System.currentTimeMillis()));
            if ("200".equals(jsonObject.getString("code"))) {
                String tokenType = data.getString("tokenType");
                // Token type "0" selects the app token with app-token and CoAP GET checks; "1"
                // selects the cloud token with cloud-token and CoAP GET checks; any other value
                // leaves both unchanged.
                if ("0".equals(tokenType)) {
                    ak.a(this.device, DeviceReportTokenType.APP_TOKEN);
                    ak.a(this.device, EnumSet.of(BackupCheckType.CHECK_APP_TOKEN, BackupCheckType.CHECK_COAP_GET));
                } else if ("1".equals(tokenType)) {
                    ak.a(this.device, DeviceReportTokenType.CLOUD_TOKEN);
                    ak.b(this.device, EnumSet.of(BackupCheckType.CHECK_CLOUD_TOKEN, BackupCheckType.CHECK_COAP_GET));
                }
                // Pending messages 6 and 5 are removed before message 5 is sent with "Success", so
                // earlier queued ones do not also fire.
                if (ak.c(this.device) != null) {
                    ak.c(this.device).removeMessages(6);
                    ak.c(this.device).removeMessages(5);
                }
                // The subcode and message go on the object from ak.w only when ak.v returns
                // non-null.
                if (ak.v(this.device) != null) {
                    ak.w(this.device).setSubcode(61711).setMsg("siwtchap acked, wifi not recovered.");
                }
                if (ak.c(this.device) != null) {
                    ak.c(this.device).a(5, "Success");
                }
                PerformanceLog.trace(ak.i, "connect");
            }
        } catch (Exception e) {
            a.c(ak.i, "sendPwd parsePayloadException= " + e);
        }
    }
}
