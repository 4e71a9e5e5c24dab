/*
 * Discovery listener that narrows found devices to those matching the host's expected product key
 * and registered device, then forwards them. Each kept device is non-null and has a non-empty
 * product key equal to host.productKey. Its regDeviceName and regProductKey must equal the
 * deviceName and productKey of host.registerDevice, and duplicates are dropped. Matches are logged
 * and forwarded as CLOUD_ENROLLEE_DEVICE, whatever the incoming discovery type, but only when some
 * match and host.listener is set.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

import java.util.ArrayList;
import java.util.List;

public class FilteredDeviceListener implements IDeviceDiscoveryListener {

    public final CloudEnrolleeDiscovery host;

    public FilteredDeviceListener(CloudEnrolleeDiscovery host) {

        this.host = host;
    }

    @Override
    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> deviceInfos) {

        // Null or empty input returns without logging or notifying.
        if (deviceInfos == null || deviceInfos.isEmpty()) {
            return;
        }

        List<DeviceInfo> filteredDeviceInfos = new ArrayList<>();

        int count = deviceInfos.size();

        for (int i = 0; i < count; i++) {
            DeviceInfo deviceInfo = deviceInfos.get(i);
            if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.productKey)) {
                continue;
            }

            // A null host product key rejects every device, so nothing is forwarded.
            if (host.productKey == null || !host.productKey.equals(deviceInfo.productKey)) {
                continue;
            }

            if (host.registerDevice.deviceName == null || !host.registerDevice.deviceName.equals(deviceInfo.regDeviceName)) {
                continue;
            }

            if (host.registerDevice.productKey == null || !host.registerDevice.productKey.equals(deviceInfo.regProductKey)) {
                continue;
            }

            // contains relies on DeviceInfo.equals and scans the list for each device.
            if (!filteredDeviceInfos.contains(deviceInfo)) {
                filteredDeviceInfos.add(deviceInfo);
            }
        }

        a.a("LocalDeviceMgr", "filtered device list " + filteredDeviceInfos);

        if (host.listener != null && !filteredDeviceInfos.isEmpty()) {
            host.listener.onDeviceFound(DiscoveryType.CLOUD_ENROLLEE_DEVICE, filteredDeviceInfos);
        }
    }


}
