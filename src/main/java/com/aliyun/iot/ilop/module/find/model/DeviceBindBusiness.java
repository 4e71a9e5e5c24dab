/*
 * Races one bind call against a Timer. Whichever of success, failure or timeout first flips the
 * shared AtomicBoolean reports to the listener, and the others are dropped, so the listener hears
 * only once. On timeout the bind is marked cancelled through setmCancelled. On an answer from the
 * bind, the timer is cancelled instead.
 */
package com.aliyun.iot.ilop.module.find.model;

import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindDeviceCallBack;
import com.aliyun.iot.component.bind.BindErrorCode;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.data.find.DeviceData;
import com.aliyun.iot.data.find.DeviceFindData;
import com.aliyun.iot.ilop.module.find.data.OnBindListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Binds one device of a batch by its token (a device without one has it fetched from the LAN first). onFailed
 * gets (message, error code); a bind that has not answered within timeoutMs fails with code "timeout".
 */
public class DeviceBindBusiness {

    public void userBindByToken(final DeviceFindData device, final OnBindListener listener, long timeoutMs) {
        final AtomicBoolean done = new AtomicBoolean();
        final BindDeviceBusines business = new BindDeviceBusines();
        // Each call starts its own Timer thread, so the listener may be called on that thread or
        // on whichever thread the bind answers on.
        final Timer timer = new Timer();
        // A negative timeoutMs makes Timer.schedule throw before the bind is started.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (done.compareAndSet(false, true)) {
                    business.setmCancelled(true);
                    // The empty message and the code "timeout" let the listener tell this case
                    // from a failure reported by the bind.
                    listener.onFailed("", "timeout");
                }
            }
        }, timeoutMs);
        String netType = DeviceData.getNetTypeString(device.getNetType());
        business.bindDevice(device.getProductKey(), device.getDeviceName(), netType, device.getToken(), new BindDeviceCallBack() {
            @Override
            public void bindSuccess(BindResult bindResult) {
                if (done.compareAndSet(false, true)) {
                    // Cancelling ends the timer's thread once the bind has answered first.
                    timer.cancel();
                    listener.onSuccess(bindResult.getIotId(), bindResult.getPk(), bindResult.getDn(), bindResult.getPageRouterUrl());
                }
            }

            @Override
            public void bindFailure(BindErrorCode bindErrorCode) {
                if (done.compareAndSet(false, true)) {
                    timer.cancel();
                    listener.onFailed(bindErrorCode.getMessage(), bindErrorCode.getCode());
                }
            }
        });
    }
}
