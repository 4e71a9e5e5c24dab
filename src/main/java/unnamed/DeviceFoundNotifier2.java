/*
 * Runnable that passes a discovery type and a device list to onDeviceFound on the object returned
 * by aw.d(owner.discoverer).
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.aw;

import java.util.ArrayList;

public class DeviceFoundNotifier2 implements Runnable {
    public final DiscoveryCallback owner;
    public final DiscoveryType deviceType;
    public final ArrayList devices;

    public DeviceFoundNotifier2(DiscoveryCallback owner, DiscoveryType deviceType, ArrayList devices){
        this.owner = owner;
        this.deviceType = deviceType;
        this.devices = devices;
    }

    @Override
    public void run() {
        // When aw.d returns null the run does nothing, and the devices are not delivered.
        if (aw.d(owner.discoverer) != null) {
            aw.d(owner.discoverer).onDeviceFound(deviceType, devices);
        }
    }
}
