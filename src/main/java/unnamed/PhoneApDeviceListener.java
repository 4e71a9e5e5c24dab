/*
 * Reacts to a device found on the phone-AP path: while the flag read through ak.H(manager) is
 * true, a device passing the bp.a checks against target's fields is handed to the manager, which
 * then runs a() and a_(); otherwise the call logs and returns. Null devices are dropped first.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;

public class PhoneApDeviceListener implements com.aliyun.alink.business.devicecenter.ad{

    public final com.aliyun.alink.business.devicecenter.ak manager;
    public final com.aliyun.alink.business.devicecenter.ag target;

    public PhoneApDeviceListener(com.aliyun.alink.business.devicecenter.ak manager, com.aliyun.alink.business.devicecenter.ag target) {
        this.manager = manager;
        this.target = target;
    }

    @Override
    public void a(DeviceInfo deviceInfo) {
        com.aliyun.alink.business.devicecenter.a.a((byte) 3, com.aliyun.alink.business.devicecenter.ak.i, "onLocalDeviceFound phoneAp deviceInfo=" + deviceInfo);
        if (deviceInfo == null) {
            return;
        }
        if(com.aliyun.alink.business.devicecenter.ak.H(manager).get()) {
            // deviceName is checked against target.b and productKey against target.a; failing
            // either check ends the call before any manager state changes.
            if(!com.aliyun.alink.business.devicecenter.bp.a(deviceInfo.deviceName, target.b) || !com.aliyun.alink.business.devicecenter.bp.a(deviceInfo.productKey, target.a)) {
                // 配置的不是当前网络的设备
                com.aliyun.alink.business.devicecenter.a.b(com.aliyun.alink.business.devicecenter.ak.i, "onLocalDeviceFound phoneAp receive other device.");
                return;
            }

            com.aliyun.alink.business.devicecenter.a.b(com.aliyun.alink.business.devicecenter.ak.i, "onLocalDeviceFound phoneAp config success.");
            PerformanceLog.trace(com.aliyun.alink.business.devicecenter.ak.i, "connectap");
            com.aliyun.alink.business.devicecenter.ak.a(manager, deviceInfo, com.aliyun.alink.business.devicecenter.ak.I(manager));
            // The ak.J flag is cleared after the found device is passed to ak.a.
            com.aliyun.alink.business.devicecenter.ak.J(manager).set(false);

            manager.a();

            // The timestamp under "endTime-recoverWiFi" is written only when bd.b reports false
            // for that key and the device has a non-empty MAC.
            if(!com.aliyun.alink.business.devicecenter.bd.b("endTime-recoverWiFi") && !TextUtils.isEmpty(deviceInfo.mac)) {
                com.aliyun.alink.business.devicecenter.bd.a("endTime-recoverWiFi", String.valueOf(System.currentTimeMillis()));
            }

            // The device's name goes into ak.K(manager).b before the device is passed on and a_()
            // runs.
            com.aliyun.alink.business.devicecenter.ak.K(manager).b = deviceInfo.deviceName;
            com.aliyun.alink.business.devicecenter.ak.a(manager, deviceInfo);
            manager.a_();
        } else {
            com.aliyun.alink.business.devicecenter.a.a(com.aliyun.alink.business.devicecenter.ak.i, "provision finished return.");
            return;
        }
    }
}
