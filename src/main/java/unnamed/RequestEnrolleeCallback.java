/*
 * Handles the outcome of the IoT API client's enrollee request on behalf of the owner's
 * provisioner. Every path records the current time under "endTime-requestEnrollee" and traces a
 * success or fail result. Only a non-null response with code 200 counts as success. On success,
 * backup check types and a true flag are passed to the provisioner. A transport exception, a null
 * response or any other code instead hands the provisioner a DCErrorCode and then a null
 * DeviceInfo.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.an;
import com.aliyun.alink.business.devicecenter.bd;
import com.aliyun.alink.business.devicecenter.t;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.model.BackupCheckType;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

import java.util.EnumSet;

public class RequestEnrolleeCallback implements IoTCallback {

    public final EnrolleeRequest owner;

    /**
     * @param owner 当前实例
     */
    public RequestEnrolleeCallback(final EnrolleeRequest owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        PerformanceLog.trace(an.i, "reqEnrolleeResult",
                PerformanceLog.getJsonObject("result", "fail"));
        bd.a("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
        // The exception's string form, its class name and message, is appended after
        // "RApiClientError:".
        an.a(this.owner.provisioner, new DCErrorCode("NetworkError", 101601)
                .setSubcode(60109)
                .setMsg("RApiClientError:" + e));
        // The error code is delivered before the null DeviceInfo.
        an.b(this.owner.provisioner, (DeviceInfo)null);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse ioTResponse) {
        bd.a("endTime-requestEnrollee", String.valueOf(System.currentTimeMillis()));
        // A 404, a 500 or a null response all take the fail branch.
        if (ioTResponse != null && ioTResponse.getCode() == 200) {
            PerformanceLog.trace(an.i, "reqEnrolleeResult",
                    PerformanceLog.getJsonObject("result", "success",
                            "alinkid", t.a().a(ioTResponse)));
            a.b(an.i, "RAP requestEnrollee success");
            // CHECK_COAP_GET and CHECK_APP_TOKEN are passed together as one EnumSet.
            an.a(this.owner.provisioner, EnumSet.of(BackupCheckType.CHECK_COAP_GET, BackupCheckType.CHECK_APP_TOKEN));
            this.owner.provisioner.a(true, 0L);
            // The subcode 61709 and its message are applied only when an.k returns non-null for
            // the provisioner.
            if (an.k(this.owner.provisioner) != null) {
                an.l(this.owner.provisioner).setSubcode(61709).setMsg("noConnectApOrCheckTokenSuccess");
            }
        } else {
            PerformanceLog.trace(an.i, "reqEnrolleeResult",
                    PerformanceLog.getJsonObject("result", "fail",
                            "alinkid", t.a().a(ioTResponse)));
            a.c(an.i,
                    "routerRequestEnrolleeFail request=" + t.a().a(request) + ",response=" +
                            t.a().b(ioTResponse));
            // A null response carries no code or text, so the fixed subcode 60603 is used.
            // Otherwise the response's own code, for example 500, becomes the subcode, with its
            // localized message.
            if (ioTResponse == null) {
                an.b(this.owner.provisioner, (new DCErrorCode("ServerError", 101606))
                        .setSubcode(60603)
                        .setMsg("getCipherError"));
            } else {
                an.c(this.owner.provisioner, (new DCErrorCode("ServerError", 101606))
                        .setSubcode(ioTResponse.getCode())
                        .setMsg(ioTResponse.getLocalizedMsg()));
            }

            // Whichever error was sent, the provisioner then receives a null DeviceInfo through
            // an.c.
            an.c(this.owner.provisioner, (DeviceInfo)null);
        }

    }
}
