/*
 * A Callable that, when run, calls ba.a(chain, listener, 0, "defaultDelayToScan") only if the flag
 * from ba.a(chain) is still true, and always returns null.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ba;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;

import java.util.concurrent.Callable;

public class DefaultDelayScanTask implements Callable<Object> {
    final public IDeviceDiscoveryListener listener;
    final public ba chain;

    public DefaultDelayScanTask(ba chainIn, IDeviceDiscoveryListener listenerIn){
        chain = chainIn;
        listener = listenerIn;
    }

    @Override
    public Object call() {
        // The flag is read at run time rather than at construction, so a task queued before the
        // flag turned false does nothing.
        if (!ba.a(chain).get()){
            a.a("SoftAPDiscoverChain", "isScanning = false, defaultDelayToScan return.");
            return null;
        }

        ba.a(chain, listener, 0, "defaultDelayToScan");
        return null;
    }
}
