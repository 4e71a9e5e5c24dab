/*
 * Handles the reply to a cipher request made for a CipherRequestTask, and reports every outcome
 * against that task's strategy through static helpers on ai. A transport failure, a null response
 * and a non-200 response each produce an error code and then a null DeviceInfo. A 200 response
 * stores its data, and goes on only if ai.q then returns non-empty text.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.ai;
import com.aliyun.alink.business.devicecenter.t;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class CipherCallback implements IoTCallback{

    public final CipherRequestTask session;

    public CipherCallback(CipherRequestTask session) {
        this.session = session;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        com.aliyun.alink.business.devicecenter.a.c(ai.i, "startConfig getCipher onFailure e=" + e);
        // On a transport failure the error is NetworkError 101601 with subcode 60301, and the
        // exception text goes into the message.
        ai.a(session.strategy, new DCErrorCode("NetworkError", 101601).setSubcode(60301).setMsg("getCipherError:" + e));
        ai.b(session.strategy, (DeviceInfo) null);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        if (response != null && response.getCode() == 200) {
            // String.valueOf turns a null data object into the text null, not into an empty
            // string.
            ai.a(session.strategy, String.valueOf(response.getData()));
            if (TextUtils.isEmpty(ai.q(session.strategy))) {
                com.aliyun.alink.business.devicecenter.a.c(ai.i, "startConfig getCipher P2P onResponse securityAesKey fail. request="
                    + t.a().a(request) + ",response=" + t.a().b(response));
                ai.d(session.strategy, new DCErrorCode("ServerError", 101606).setSubcode(60602).setMsg("getCipherPAesNull"));
                ai.d(session.strategy, (DeviceInfo) null);
                return;
            } else {
                // Copies the non-empty value into field g of the object returned by ai.r, then
                // calls ai.s to continue.
                ai.r(session.strategy).g = ai.q(session.strategy);
                ai.s(session.strategy);
                return;
            }
        } else {
            com.aliyun.alink.business.devicecenter.a.c(ai.i,
                "startConfig getCipher P2P onResponse data null. request=" + t.a().a(request) + ",response=" + t.a()
                    .b(response));
            if (response == null) {
                ai.b(session.strategy, new DCErrorCode("NetworkError", 101606).setSubcode(60603).setMsg("getCipherError"));
            } else {
                // When the server answers with a non-200 code, that code becomes the subcode. For
                // example, a 500 reply gives ServerError 101606 with subcode 500.
                ai.c(session.strategy, new DCErrorCode("ServerError", 101606).setSubcode(response.getCode()).setMsg(response.getLocalizedMsg()));
            }
            ai.c(session.strategy, (DeviceInfo) null);
        }
    }
}
