/*
 * Starts the chain's BLE scan if discovery is on and the scan is not yet running, and records
 * whether the start worked, so that a later run tries again.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.BreezeDiscoverChain;
import com.aliyun.alink.business.devicecenter.BreezeHelper;

/**
 * Repeated while a BreezeDiscoverChain discovers but its BLE scan has not started (Bluetooth off): tries to start it.
 */
public class BreezeScanRetryTask implements Runnable {
    public final BreezeDiscoverChain chain;

    public BreezeScanRetryTask(BreezeDiscoverChain chain) {
        this.chain = chain;
    }

    @Override
    public void run() {
        if (BreezeDiscoverChain.getDiscovering(chain).get() && !BreezeDiscoverChain.getBleStarted(chain).get()) {
            // The flag takes startScan's result, so a failed start leaves it false and the next
            // run retries.
            BreezeDiscoverChain.getBleStarted(chain).set(BreezeHelper.getInstance().startScan(BreezeDiscoverChain.getScanCallback(chain)));
        }
    }
}
