/*
 * Runnable that passes a discovery type and found-device list to onDeviceFound on the object
 * returned by au.a(scanner), and does nothing when that returns null.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.au;

import java.util.List;

public class DeviceFoundNotifier implements Runnable {

    public final au scanner;
    public final DiscoveryType discoveryType;
    /**
     * The raw List is handed on as given, not copied.
     */
    public final List foundDevices;

    public DeviceFoundNotifier(au scanner, DiscoveryType discoveryType, List foundDevices) {
        this.scanner = scanner;
        this.discoveryType = discoveryType;
        this.foundDevices = foundDevices;
    }

    @Override
    public void run() {
        if (au.a(scanner) != null)
            au.a(scanner).onDeviceFound(discoveryType, foundDevices);
    }
}
