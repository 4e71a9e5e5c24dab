/*
 * Runnable that takes the LocalDevice from the params of the object returned by al.a(handler).
 * Unless ak.f().a(device) returns true, it logs the device as new and passes it to onFound on
 * al.b(handler), cast to IPAPDiscoveryListener. Otherwise it only logs a repeat.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.hotspot.HotspotHelper;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;

public class PhoneApNotifyTask implements Runnable {
    public final com.aliyun.alink.business.devicecenter.al handler;

    public PhoneApNotifyTask(com.aliyun.alink.business.devicecenter.al handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // params must hold a LocalDevice, or this cast throws ClassCastException.
        LocalDevice device = (LocalDevice) com.aliyun.alink.business.devicecenter.al.a(handler).params;
        if (!com.aliyun.alink.business.devicecenter.ak.f().a(device)) {
            com.aliyun.alink.business.devicecenter.a.b("PhoneApAhaNotifyHandler",
                "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY new device.");
            ((HotspotHelper.IPAPDiscoveryListener) com.aliyun.alink.business.devicecenter.al.b(handler)).onFound(device);
        } else {
            com.aliyun.alink.business.devicecenter.a.a("PhoneApAhaNotifyHandler",
                "onRecRequest COAP_METHOD_AWSS_DEVICE_INFO_NOTIFY same device.");

        }
    }
}
