/*
 * Handles device discovery reports for the stored owner object and logs each report. It stops when
 * the list is empty or when either of two flags read from the owner is false. For the first valid
 * device that passes the match test, it clears a flag, calls a(), ak.b(owner, device) and a_() in
 * that order, and returns. It skips invalid or non-matching entries.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ak;
import com.aliyun.alink.business.devicecenter.bp;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

import java.util.List;

public class PhoneApDiscoveryListener implements IDeviceDiscoveryListener {
    public final ak phoneAp;

    public PhoneApDiscoveryListener(ak phoneAp) {
        this.phoneAp = phoneAp;
    }

    @Override
    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfoList) {
        a.a((byte) 3, ak.i, "onDeviceFound phoneAp type=" + discoveryType + ",deviceInfoList=" + deviceInfoList);
        if (deviceInfoList != null && deviceInfoList.size() >= 1) {
            // When the flag read through ak.L is false, the report is ignored after logging that
            // provisioning has finished.
            if (!ak.L(this.phoneAp).get()) {
                a.a(ak.i, "provision finished return.");
                return;
            }
            for (int deviceInfoIndex = 0; deviceInfoIndex < deviceInfoList.size(); deviceInfoIndex++) {
                DeviceInfo deviceInfo = deviceInfoList.get(deviceInfoIndex);
                if (deviceInfo != null && deviceInfo.isValid()) {
                    // This flag is checked again for each valid device, so clearing it while the
                    // loop runs ends the scan early.
                    if (!ak.M(this.phoneAp).get()) {
                        return;
                    }
                    // A device matches only when ak.N is non-null and both deviceName and
                    // productKey pass bp.a against values held by the owner; only the first match
                    // is handled.
                    if (ak.N(this.phoneAp) != null && bp.a(deviceInfo.deviceName, ak.O(this.phoneAp).b) && bp.a(deviceInfo.productKey, ak.P(this.phoneAp).a)) {
                        a.b(ak.i, "onDeviceFound phoneAp config success.");
                        ak.Q(this.phoneAp).set(false);
                        this.phoneAp.a();
                        ak.b(this.phoneAp, deviceInfo);
                        this.phoneAp.a_();
                        return;
                    }
                }
            }
        }
    }
}
