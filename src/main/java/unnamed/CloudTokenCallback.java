/*
 * Handles the asynchronous reply to a request for a cloud provisioning token for one session
 * object. A reply with code 200 and a non-empty "token" field stores that token on the session.
 * Every other reply is logged. Unless the flag from ae.U is already set, each onResponse path ends
 * by calling ae.T on the session. onFailure calls ae.T only while the flag from ae.S is unset.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ae;
import com.aliyun.alink.business.devicecenter.config.model.DeviceReportTokenType;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class CloudTokenCallback implements IoTCallback {
    public final ae provisionSession;

    public CloudTokenCallback(ae aeVar) {
        this.provisionSession = aeVar;
    }

    @Override
    public void onResponse(IoTRequest iotRequest, IoTResponse iotResponse) {
        // When this flag is set, the reply is dropped without touching the session or calling
        // ae.T.
        if (ae.U(this.provisionSession).get()) {
            return;
        }
        // A null response or any code other than 200 falls through to the error log below.
        if (iotResponse != null && iotResponse.getCode() == 200) {
            if (iotResponse.getData() == null) {
                a.c(ae.i, "getCloudProvisionToken onResponse data null.");
                ae.T(this.provisionSession);
                return;
            }
            // The data is turned into text with toString and parsed by fastjson, so it must render
            // as JSON object text.
            JSONObject data = JSON.parseObject(iotResponse.getData().toString());
            if (TextUtils.isEmpty(data.getString("token"))) {
                a.c(ae.i, "getCloudProvisionToken onResponse token null.");
                ae.T(this.provisionSession);
                return;
            }
            // Before the token is stored, the ae.V flag is cleared and the token type is set to
            // UNKNOWN.
            ae.V(this.provisionSession).set(false);
            ae.a(this.provisionSession, DeviceReportTokenType.UNKNOWN);
            ae.W(this.provisionSession).j = data.getString("token");
            ae.T(this.provisionSession);
            return;
        }
        a.c(ae.i, "getCloudProvisionToken onResponse response error.");
        ae.T(this.provisionSession);
    }

    @Override
    public void onFailure(IoTRequest iotRequest, Exception e) {
        a.c(ae.i, "getCloudProvisionToken onFailure, use app token to connect e=" + e);
        // Unlike the error paths in onResponse, which call ae.T unconditionally, this call is
        // guarded by the ae.S flag.
        if (!ae.S(this.provisionSession).get()) {
            ae.T(this.provisionSession);
        }
    }
}
