/*
 * Delivers a token taken from a cached payload to a listener, then makes two further calls keyed
 * by the product key and device name in params. The shared AtomicBoolean guards delivery, so among
 * tasks that share it the listener gets onSuccess at most once.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenParams;
import com.aliyun.alink.business.devicecenter.api.discovery.GetTokenResult;
import com.aliyun.alink.business.devicecenter.api.discovery.IOnTokenGetListerner;
import com.aliyun.alink.business.devicecenter.api.discovery.LocalDeviceMgr;
import com.aliyun.alink.business.devicecenter.cache.CacheType;
import com.aliyun.alink.business.devicecenter.channel.coap.response.DevicePayload;

import java.util.concurrent.atomic.AtomicBoolean;

public class CachedTokenTask implements Runnable {
    public final LocalDeviceMgr deviceMgr;
    public final IOnTokenGetListerner listener;
    public final AtomicBoolean tokenFlag;
    public final DevicePayload payload;
    public final String productKey;
    public final String deviceName;
    public final GetTokenParams params;

    public CachedTokenTask(LocalDeviceMgr deviceMgr, IOnTokenGetListerner listener, AtomicBoolean tokenFlag, DevicePayload payload, String productKey, String deviceName, GetTokenParams params) {
        this.deviceMgr = deviceMgr;
        this.listener = listener;
        this.tokenFlag = tokenFlag;
        this.payload = payload;
        this.productKey = productKey;
        this.deviceName = deviceName;
        this.params = params;
    }

    @Override
    public void run() {
        // The flag is logged before the swap, so a concurrent task may change it between this log
        // and the check.
        com.aliyun.alink.business.devicecenter.a.b("LocalDeviceMgr", "getDeviceTokenL onSuccess cacheHit listener=" + this.listener + ", hasGetDeviceToken=" + this.tokenFlag.get());
        // With a null listener the flag stays unset, leaving delivery open to another task that
        // shares the flag.
        if (this.listener != null && this.tokenFlag.compareAndSet(false, true)) {
            GetTokenResult result = new GetTokenResult();
            // The key and name come from the constructor arguments, while the call below uses the
            // fields of params; the two pairs may differ.
            result.token = this.payload.token;
            result.productKey = this.productKey;
            result.deviceName = this.deviceName;
            this.listener.onSuccess(result);
        }

        // Runs whether or not the listener was notified.
        com.aliyun.alink.business.devicecenter.j.a().a(CacheType.APP_SEND_TOKEN, new String[]{this.params.productKey, this.params.deviceName});
        com.aliyun.alink.business.devicecenter.k.a().b();
    }
}
