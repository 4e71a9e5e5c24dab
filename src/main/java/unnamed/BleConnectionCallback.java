/*
 * Handles Breeze BLE connection state changes on behalf of the held ae instance, and only while
 * the flag from ae.X is set. A connected state (2) records BLE_CONNECTED and passes the device to
 * ae exactly once, guarded by the flag from ae.f. A disconnected state (0) may record a failed
 * connect. If the connected branch has not yet run, that disconnect also ends the flow with a
 * device error. Both branches read and write flags that ae exposes, so their order relative to
 * each other matters.
 */
package unnamed;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ae;
import com.aliyun.alink.business.devicecenter.bd;
import com.aliyun.alink.business.devicecenter.api.add.DeviceInfo;
import com.aliyun.alink.business.devicecenter.api.log.PerformanceLog;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.config.breeze.BreezeConfigState;
import com.aliyun.iot.breeze.BreezeDevice;
import com.aliyun.iot.breeze.api.IBreeze;
import com.aliyun.iot.breeze.api.IBreezeDevice;

public class BleConnectionCallback implements IBreeze.ConnectionCallback {
    public final ae deviceCenter;

    public BleConnectionCallback(ae deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    @Override
    public void onConnectionStateChange(final IBreezeDevice iBreezeDevice, final int newState, final int status) {
        a.a(ae.i, "onConnectionStateChange() called with: device = [" + iBreezeDevice + "], state = [" + newState + "], status = [" + status + "]");
        a.b(ae.i, "breeze state=onConnectionStateChange state=" + ae.a(this.deviceCenter, newState));
        if (ae.X(this.deviceCenter).get()) {
            // Only 2 (connected) and 0 (disconnected) are acted on; any other newState returns
            // with no effect.
            if (newState != 2) {
                if (newState == 0) {
                    // The failure trace and end time are written only while the flag from ae.Y is
                    // clear.
                    if (!ae.Y(this.deviceCenter).get()) {
                        PerformanceLog.trace(ae.i, "connectBleResult", PerformanceLog.getJsonObject("result", "fail"));
                        bd.a("endTime-connectBle", String.valueOf(System.currentTimeMillis()));
                    }
                    // The error path runs only when the ae.Z flag is set and ae.f is still clear.
                    // Once set, ae.f means the connected branch already ran, so a later disconnect
                    // raises no error here.
                    if (ae.Z(this.deviceCenter).get() && !ae.f(this.deviceCenter).get()) {
                        ae.aa(this.deviceCenter).set(false);
                        ae center = this.deviceCenter;
                        // Reports code 101616 with subcode 61601, then clears the device info with
                        // null before calling a_().
                        ae.a(center, new DCErrorCode("DeviceFail", 101616).setMsg("BLE error, disconnected.").setSubcode(61601));
                        ae.b(this.deviceCenter, (DeviceInfo) null);
                        this.deviceCenter.a_();
                        return;
                    }
                    return;
                }
                return;
            }
            ae.a(this.deviceCenter, BreezeConfigState.BLE_CONNECTED);
            // ae.f acts as a one-time latch: a repeated connected callback stops here. It is set
            // before the handoff, which also stops the disconnect branch from reporting an error.
            if (ae.f(this.deviceCenter).get()) {
                a.a(ae.i, "provision has already started, return.");
                return;
            }
            ae.f(this.deviceCenter).set(true);
            bd.a("endTime-connectBle", String.valueOf(System.currentTimeMillis()));
            try {
                PerformanceLog.trace(ae.i, "connectBleResult", PerformanceLog.getJsonObject("result", "success"));
                // The cast requires a BreezeDevice. A ClassCastException or any other exception
                // from these two calls is caught, printed and passed to a.c instead of
                // propagating.
                ae.a(this.deviceCenter, (BreezeDevice) iBreezeDevice);
                ae.a(this.deviceCenter, iBreezeDevice);
            } catch (Exception e) {
                e.printStackTrace();
                a.c(ae.i, "onConnectionStateChange exception=" + e);
            }
        }
    }
}
