/*
 * Logs every device reported by local discovery and forwards each non-null one to the listener
 * held by AlcsDiscoveryManager; the finish callback does nothing.
 */
package unnamed;

import com.aliyun.alink.linksdk.alcs.lpbs.data.PalDiscoveryDeviceInfo;
import com.aliyun.alink.linksdk.alcs.lpbs.listener.PalDiscoveryListener;
import com.aliyun.alink.linksdk.tools.ALog;

public final class AlcsDiscoveryForwarder implements PalDiscoveryListener {
    public AlcsDiscoveryForwarder() {
    }

    @Override
    public void onDiscoveryDevice(PalDiscoveryDeviceInfo palDiscoveryDeviceInfo) {
        ALog.d("AlcsCmpSDK", "onReqComplete(), result = " + palDiscoveryDeviceInfo);
        // Null reports are logged but dropped, and nothing is forwarded while no listener is
        // registered.
        if (palDiscoveryDeviceInfo != null && AlcsDiscoveryManager.getDiscoveryListener() != null) {
            AlcsDiscoveryManager.getDiscoveryListener().onFound(palDiscoveryDeviceInfo);
        }
    }

    @Override
    public void onDiscoveryFinish() {
    }
}
