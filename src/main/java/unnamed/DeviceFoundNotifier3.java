/*
 * Runnable that passes discovery results to the deviceListener held by a DeviceDiscoveryListener.
 * Soft-AP devices are reported first, then beacon devices, each in its own onDeviceFound call. A
 * null or empty list gives no call for that type.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;

import java.util.ArrayList;

public class DeviceFoundNotifier3 implements Runnable {
    public final ArrayList beaconDevices;
    public final DeviceDiscoveryListener listener;
    public final ArrayList softApDevices;

    public DeviceFoundNotifier3(DeviceDiscoveryListener deviceDiscoveryListener, ArrayList arrayList, ArrayList arrayList2) {
        this.listener = deviceDiscoveryListener;
        this.softApDevices = arrayList;
        this.beaconDevices = arrayList2;
    }

    @Override
    public void run() {
        // deviceListener is read when run executes, not at construction, so a listener cleared
        // before then suppresses both reports.
        if (this.listener.deviceListener != null) {
            if (this.softApDevices != null && this.softApDevices.size() > 0) {
                this.listener.deviceListener.onDeviceFound(DiscoveryType.SOFT_AP_DEVICE, this.softApDevices);
            }
            if (this.beaconDevices != null && this.beaconDevices.size() > 0) {
                this.listener.deviceListener.onDeviceFound(DiscoveryType.BEACON_DEVICE, this.beaconDevices);
            }
        }
    }
}
