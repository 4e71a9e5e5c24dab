/*
 * Handles the reply to an IoT API request made for the owner object. A failure or any response
 * other than code 200 resets the flag returned by i.a(owner) to false. A 200 response resets it
 * while holding the lock object from i.a(), hands the owner to h.a().a, and logs success.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.h;
import com.aliyun.alink.business.devicecenter.i;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTCallback;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;

public class DeviceErrorUploadCallback implements IoTCallback {
    public final com.aliyun.alink.business.devicecenter.i owner;

    public DeviceErrorUploadCallback(com.aliyun.alink.business.devicecenter.i owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(IoTRequest request, Exception e) {
        i.a(owner).set(false);
    }

    @Override
    public void onResponse(IoTRequest request, IoTResponse response) {
        // A null response is treated the same as a failed request.
        if (response != null && response.getCode() == 200) {
            synchronized (i.a()) {
                i.a(owner).set(false);
                h.a().a(owner);
            }
            com.aliyun.alink.business.devicecenter.a.b("DeviceErrorUploadWorker", "deviceErrorUpload success.");
        } else {
            i.a(owner).set(false);
        }
    }
}
