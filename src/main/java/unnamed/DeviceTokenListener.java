/*
 * Handles device discovery callbacks for a token request: it scans the found devices for one
 * matching the requested productKey and deviceName, stops that token lookup on the LocalDeviceMgr,
 * and hands the device's token to the IOnTokenGetListerner as a GetTokenResult. The caller
 * supplies the AtomicBoolean hasGotToken, so the flag can be shared with other paths; once it is
 * true, further matches stop without reporting.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.discovery.DiscoveryType;
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenResult;
import com.aliyun.alink.business.devicecenter.api.discovery.IDeviceDiscoveryListener;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceTokenListener implements IDeviceDiscoveryListener {

    public final LocalDeviceMgr deviceMgr;
    public final String productKey;
    public final String deviceName;
    /**
     * Success flag, set to true just before onSuccess fires and checked on each match, so a later
     * match returns instead of reporting again.
     */
    public final AtomicBoolean hasGotToken;
    public final IOnTokenGetListerner listener;

    public DeviceTokenListener(LocalDeviceMgr deviceMgr, String productKey, String deviceName, AtomicBoolean hasGotToken,IOnTokenGetListerner listener) {
        this.deviceMgr = deviceMgr;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.hasGotToken = hasGotToken;
        this.listener = listener;
    }

    @Override
    public void onDeviceFound(DiscoveryType discoveryType, List<DeviceInfo> devInfoList) {

        com.aliyun.alink.business.devicecenter.a.a("LocalDeviceMgr", "getDeviceToken onDeviceFound type=" + discoveryType + ", devInfoList=" + devInfoList);
        // A null or empty list is ignored, and the lookup is not stopped.
        if (devInfoList != null && devInfoList.size() >= 1) {
            for (int i = 0; i < devInfoList.size(); i++) {
                DeviceInfo deviceInfo = devInfoList.get(i);
                // A device counts only if it is non-null and both bp.a checks pass, productKey
                // first, then deviceName.
                if (deviceInfo != null && com.aliyun.alink.business.devicecenter.bp.a(productKey, deviceInfo.productKey) && com.aliyun.alink.business.devicecenter.bp.a(deviceName, deviceInfo.deviceName)) {
                    com.aliyun.alink.business.devicecenter.a.b("LocalDeviceMgr", "getDeviceToken onDeviceFound pk=" + productKey + ",dn=" + deviceName + ",hasToken=" + (deviceInfo.token != null));
                    // Stopping comes before the flag check, so every matching device stops the
                    // lookup even after success was already reported.
                    deviceMgr.stopGetDeviceToken(productKey, deviceName);
                    if (hasGotToken.get()) {
                        com.aliyun.alink.business.devicecenter.a.a("LocalDeviceMgr", "getDeviceToken hasGetDeviceToken=true, coap return.");
                        return;
                    } else {
                        com.aliyun.alink.business.devicecenter.a.b("LocalDeviceMgr", "getDeviceTokenL onSuccess listener=" + listener + ", hasToken=" + (deviceInfo.token != null) + ", hasGetDeviceToken=" + hasGotToken.get());
                        if (listener != null) {
                            // The flag is set only when a listener is present; with a null
                            // listener it stays false, and later matches in the list are checked
                            // again without anything being reported.
                            hasGotToken.set(true);
                            GetTokenResult tokenResult = new GetTokenResult();
                            tokenResult.productKey = productKey;
                            tokenResult.deviceName = deviceName;
                            // The token is copied as found and may be null; the log line above
                            // records whether it was present.
                            tokenResult.token = deviceInfo.token;
                            listener.onSuccess(tokenResult);
                        }
                    }
                }
            }
        }
    }
}
