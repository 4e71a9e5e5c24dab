/*
 * Runnable that picks how a Wi-Fi password is handled for a LocalDevice, based on cipherType.
 * Types "3", "4" and "5" take an early-return path that calls ak.b with the result of f.a and a
 * CipherCallback built on this task. Every other type, including empty or null, falls through to
 * ak.a with the device, password, SSID, cipher type and callback. An exception on the first path
 * records an SDKError with subcode 60110 instead of continuing.
 */
package unnamed;

import android.text.TextUtils;

import com.aliyun.alink.business.devicecenter.a;
import com.aliyun.alink.business.devicecenter.ak;
import com.aliyun.alink.business.devicecenter.api.hotspot.LocalDevice;
import com.aliyun.alink.business.devicecenter.base.DCErrorCode;
import com.aliyun.alink.business.devicecenter.f;

public class CipherPasswordTask implements Runnable {

    public final ak deviceCenterContext;
    public final LocalDevice device;
    public final String wifiSsid;
    public final String wifiPassword;

    public final String cipherType;
    public final ak.a callback;

    public CipherPasswordTask(ak context, String cipherType, LocalDevice device, String wifiSsid, String wifiPassword, ak.a callback) {
        this.deviceCenterContext = context;
        this.cipherType = cipherType;
        this.device = device;
        this.wifiSsid = wifiSsid;
        this.wifiPassword = wifiPassword;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // matches needs the whole string to fit, so "34" or " 3" go to the fall-through path.
            if (!TextUtils.isEmpty(cipherType) && cipherType.matches("3|4|5")) {
                // 获取密钥超时
                if (ak.o(deviceCenterContext) != null) {
                    ak.p(deviceCenterContext)
                            .setSubcode(61713)
                            .setMsg("getCipherTimeout");
                }
                ak.a(deviceCenterContext, ak.q(deviceCenterContext));
                ak.b(deviceCenterContext,
                        f.a(device.productKey, device.deviceName, device.random, device.cipherType, new CipherCallback(this)));
                return;
            }
        } catch (Exception e) {
            a.c(ak.i, "AlinkAESHelper.encryptPWD error, e=" + e);
            // 解析或加密错误 60110
            ak.c(deviceCenterContext).removeMessages(6);
            ak.e(deviceCenterContext, new DCErrorCode("SDKError", 101604)
                    .setSubcode(60110)
                    .setMsg("getCipherPAPException"));
            ak.c(deviceCenterContext).a(6, ak.u(deviceCenterContext));
            return;
        }
        // This call is outside the try, so an exception here reaches the caller of run.
        ak.a(deviceCenterContext, device, wifiPassword, wifiSsid, wifiSsid, cipherType, callback);
    }
}
