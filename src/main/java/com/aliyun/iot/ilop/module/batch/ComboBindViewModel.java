/*
 * Works through the base class's statusArrayList one device at a time. start queues bindNext on
 * the main thread, and bindNext starts the first waiting entry. Every outcome is recorded by done,
 * which calls start again, so the list drains by itself. Each bind gets an iotId over BLE and then
 * sends the Wi-Fi credentials; setup must come before start, or both credentials are null.
 */
package com.aliyun.iot.ilop.module.batch;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.component.bind.BindDeviceBusines;
import com.aliyun.iot.component.bind.BindResult;
import com.aliyun.iot.component.find.ui.DeviceFindUISDKHelper;
import com.aliyun.alink.linksdk.tmp.utils.TmpEnum;

import java.util.Objects;

/**
 * Binds BLE+Wi-Fi combo devices one at a time over BLE, then gives each bound device the Wi-Fi set up with setup
 * before the next one starts.
 * Status values are those of BatchBindingViewModel: 0 waiting, 1 binding, 200 bound, -1 failed.
 */
public class ComboBindViewModel extends AbstractViewModel {

    public String ssid;
    public String password;

    @Override
    public void setup(String ssid, String password) {
        this.ssid = ssid;
        this.password = password;
    }

    @Override
    public void start() {
        // Posting keeps bindNext on the main thread, whatever thread start is called from.
        ThreadPool.MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                bindNext();
            }
        });
    }

    private void bindNext() {
        // An entry that is already binding means a run is in progress, so this call stops; that
        // run's done calls start again.
        for (BindingStatus status : statusArrayList) {
            if (status.status.get() == 1) {
                return;
            }
        }
        for (BindingStatus status : statusArrayList) {
            if (status.status.get() == 0) {
                status.status.set(1);
                postValue();
                bind(status.copy());
                return;
            }
        }
    }

    private void bind(final BindingStatus item) {
        new BindDeviceBusines().bindBleDevice(item.device.getProductKey(), item.device.getMac(), new BindDeviceBusines.BindResultListener() {
            @Override
            public void onResult(BindResult bindResult) {
                // Any code other than 200 fails the device with the code as text, for example 404
                // becomes "404", and Wi-Fi is not tried.
                if (bindResult.getCode() != 200) {
                    done(item, -1, String.valueOf(bindResult.getCode()));
                    return;
                }
                item.device.setIotId(bindResult.getIotId());
                // The provisioning SDK serves one device at a time: the next device waits for this one's Wi-Fi.
                DeviceFindUISDKHelper.getInstance().wifiConnect(item.device.getMac(), bindResult.getIotId(), ssid, password,
                        new DeviceFindUISDKHelper.WiFiConnectCallBack() {
                            @Override
                            public void onWifiConnectResult(TmpEnum.DeviceWifiStatus deviceWifiStatus) {
                                // Only a device whose Wi-Fi was set is added; the others fail with the status's code.
                                if (deviceWifiStatus == TmpEnum.DeviceWifiStatus.DeviceWifiStatus_Set) {
                                    done(item, 200, null);
                                } else {
                                    done(item, -1, String.valueOf(deviceWifiStatus.getValue()));
                                }
                            }
                        });
            }
        });
    }

    private void done(BindingStatus item, int status, String errorCode) {
        // The outcome is recorded, re-sorted and posted before start, so the list shows it before
        // the next bind can begin.
        item.status.set(status);
        item.errorCode = errorCode;
        sort(item);
        postValue();
        start();
    }

    @Override
    public void retry(BindingStatus status) {
        // If another bind is running, bindNext returns at once and this entry waits its turn.
        status.status.set(0);
        sort(status);
        start();
    }

    @Override
    public void retryAll() {
        for (BindingStatus status : statusArrayList) {
            // Only failed entries go back to waiting; bound and binding entries keep their status.
            if (status.status.get() == -1) {
                status.status.set(0);
            }
        }
        start();
    }

    @Override
    public int getCurrentIndex(BindingStatus status) {
        for (int i = 0; i < statusArrayList.size(); ++i) {
            BindingStatus stored = statusArrayList.get(i);
            // Matching by MAC finds the stored entry for a copy too: a copy of the third entry
            // gives 2, and an unknown MAC gives -1.
            if (Objects.equals(status.device.getMac(), stored.device.getMac())) {
                return i;
            }
        }
        return -1;
    }
}
