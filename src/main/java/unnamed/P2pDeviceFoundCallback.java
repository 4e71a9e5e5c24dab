/*
 * Handles a device report during P2P provisioning. The report must pass a series of guard checks
 * against values read from the provisioner. A report that passes has its name stored and is handed
 * to two ai.a calls. provisioner.a and a_ then run unless b.b accepts the value from ai.m. Each
 * failed guard returns, either silently or after a log line.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ad;
import com.aliyun.alink.business.devicecenter.ai;
import com.aliyun.alink.business.devicecenter.b;
import com.aliyun.alink.business.devicecenter.bp;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.config.model.DeviceReportTokenType;

/**
 * 主要用于处理P2P方式配网的情况
 */
public class P2pDeviceFoundCallback implements ad {

    public final ai provisioner;

    public P2pDeviceFoundCallback(ai provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void a(DeviceInfo deviceInfo) {
        // Null reports and a null ai.a value are ignored without logging.
        if (deviceInfo == null) {
            return;
        }

        if (ai.a(provisioner) == null) {
            return;
        }

        //配网结束了就直接return
        if (!ai.b(provisioner).get()) {
            a.a(ai.i, "provision finished return.");
            return;
        }

        // A product key mismatch is accepted only when the value from ai.d is empty and the value
        // from ai.e is non-empty. Otherwise the report is logged as another device and dropped.
        if (!bp.a(deviceInfo.productKey, ai.c(provisioner).a)) {
            if (!TextUtils.isEmpty(ai.d(provisioner).a) || TextUtils.isEmpty(ai.e(provisioner).g)) {
                a.c(ai.i, "onDeviceFound P2P otherDeviceInfo=" + deviceInfo);
                return;
            }
        }

        // This check is skipped when the stored id or the report's MAC is empty. Otherwise the
        // stored id must equal b.c of the MAC.
        if (!TextUtils.isEmpty(ai.f(provisioner).d) && !TextUtils.isEmpty(deviceInfo.mac)) {
            if (!ai.g(provisioner).d.equals(b.c(deviceInfo.mac))) {
                a.b(ai.i, "deviceId not equal to device mac. return. deviceId=" + ai.h(provisioner).d + ", mac=" + deviceInfo.mac);
                return;
            }
        }

        //不是同一个设备，直接return
        if (!TextUtils.isEmpty(ai.i(provisioner).b) && !TextUtils.isEmpty(deviceInfo.deviceName)) {
            if (!ai.j(provisioner).b.equals(deviceInfo.deviceName)) {
                a.b(ai.i, "not same device. return. deviceName=" + ai.k(provisioner).b + ", FDeviceName=" + deviceInfo.deviceName);
                return;
            }
        }

        a.b(ai.i, "onDeviceFound P2P Provision Success.");

        PerformanceLog.trace(ai.i, "connectap");

        // Overwrites the stored name with the report's name, which may be empty if the name check
        // above was skipped.
        ai.l(provisioner).b = deviceInfo.deviceName;
        ai.a(provisioner, deviceInfo, DeviceReportTokenType.APP_TOKEN);
        ai.a(provisioner, deviceInfo);

        if (!b.b(ai.m(provisioner))) {
            provisioner.a();
            provisioner.a_();
        }

    }
}
