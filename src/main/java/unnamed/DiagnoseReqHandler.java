/*
 * Handles the device's CoAP reply to a provisioning diagnose request. It parses the payload's data
 * object into a DiagnoseResult and marks the shared ProvisionDiagnose as stopped. It uploads the
 * raw data only when that data carries a signature, then reports the result to the diagnose
 * callback and stops the diagnose. Replies with no payload and replies that come after the stop
 * flag is set are dropped. Payloads that fail to parse are only logged.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.alink.business.devicecenter.api.diagnose.DiagnoseResult;
import com.aliyun.alink.business.devicecenter.api.diagnose.ProvisionDiagnose;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPContext;
import com.aliyun.alink.linksdk.alcs.coap.AlcsCoAPResponse;
import com.aliyun.alink.linksdk.alcs.coap.IAlcsCoAPReqHandler;

public class DiagnoseReqHandler implements IAlcsCoAPReqHandler {

    public final ProvisionDiagnose diagnose;

    public DiagnoseReqHandler(ProvisionDiagnose diagnose) {
        this.diagnose = diagnose;
    }

    @Override
    public void onReqComplete(AlcsCoAPContext alcsCoAPContext, int errorCode, AlcsCoAPResponse alcsCoAPResponse) {
        JSONObject deviceResData;
        com.aliyun.alink.business.devicecenter.p.a().a(alcsCoAPContext, alcsCoAPResponse);
        if (alcsCoAPResponse != null && !TextUtils.isEmpty(alcsCoAPResponse.getPayloadString())) {
            com.aliyun.alink.business.devicecenter.a.a((byte) 3, "ProvisionDiagnose", "getDeviceErrorCode responseString=" + alcsCoAPResponse.getPayloadString());
            // Once a result has been handled, later replies are ignored here.
            if (this.diagnose.diagnoseStoppedAB.get()) {
                com.aliyun.alink.business.devicecenter.a.a("ProvisionDiagnose", "diagnose has stopped, return.");
                return;
            }
            try {
                // A payload without a data object leaves deviceResData null, so the getString
                // calls throw and the catch only logs, leaving the diagnose running.
                deviceResData = JSON.parseObject(alcsCoAPResponse.getPayloadString()).getJSONObject("data");
                DiagnoseResult diagnoseResult = new DiagnoseResult();
                diagnoseResult.code = deviceResData.getString("code");
                diagnoseResult.codeVer = deviceResData.getString("codeVer");
                diagnoseResult.state = deviceResData.getString("state");
                diagnoseResult.errMsg = deviceResData.getString("errMsg");
                diagnoseResult.sign = deviceResData.getString("sign");
                diagnoseResult.signSecretType = deviceResData.getString("signSecretType");
                // The flag is set before the upload and the callback, so a reply arriving in the
                // meantime is dropped at the check above.
                this.diagnose.diagnoseStoppedAB.set(true);
                // Replies without sign or signSecretType still reach the callback but are not
                // uploaded.
                if (TextUtils.isEmpty(diagnoseResult.sign) || TextUtils.isEmpty(diagnoseResult.signSecretType)) {
                    com.aliyun.alink.business.devicecenter.a.b("ProvisionDiagnose", "sign or signSecretType is empty -> old device.");
                } else {
                    this.diagnose.uploadDeviceError(deviceResData);
                }
                if (this.diagnose.diagnoseCallback != null) {
                    this.diagnose.diagnoseCallback.onResult(diagnoseResult);
                }
                this.diagnose.stopDiagnose();
            } catch (Exception e) {
                com.aliyun.alink.business.devicecenter.a.c("ProvisionDiagnose", "getDeviceErrorCode device.errcode.get parsePayloadException= " + e);
            }
        }
    }
}
