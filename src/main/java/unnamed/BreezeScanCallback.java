/*
 * Turns each BLE scan result into a discovery event. While its chain is discovering and has a
 * listener, each scanned device is passed on as a one-item list of BLE enrollee info. The chain's
 * listener and discovering flag are read through static accessors on every scan, so the chain's
 * changes take effect at once.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.BreezeDiscoverChain;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.iot.breeze.BreezeDeviceDescriptor;
import com.aliyun.iot.breeze.api.IBreeze;

import java.util.Collections;

/**
 * BLE scan callback of a BreezeDiscoverChain: while the chain is discovering, each device seen is reported to its
 * listener as a BLE enrollee (its MAC and product).
 */
public class BreezeScanCallback implements IBreeze.LeScanCallBack {
    public final BreezeDiscoverChain chain;

    public BreezeScanCallback(BreezeDiscoverChain chain) {
        this.chain = chain;
    }

    @Override
    public void onLeScan(BreezeDeviceDescriptor device, int rssi, byte[] scanRecord) {
        IDeviceDiscoveryListener listener = BreezeDiscoverChain.getDiscoveryListener(chain);
        // Drops null devices and any results that arrive after discovery stops.
        if (device == null || listener == null || !BreezeDiscoverChain.getDiscovering(chain).get()) {
            return;
        }
        DeviceInfo info = new DeviceInfo();
        info.mac = device.address;
        info.productKey = device.productKey;
        // Reports one device per call; rssi and the scan record are not passed on.
        listener.onDeviceFound(DiscoveryType.BLE_ENROLLEE_DEVICE, Collections.singletonList(info));
    }
}
