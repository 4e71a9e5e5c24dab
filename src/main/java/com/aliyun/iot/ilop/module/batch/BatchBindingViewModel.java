/*
 * Binds the devices held in the shared statusArrayList by token on a background thread pool,
 * working on at most PARALLEL_NUMBER positions at a time. The status codes used here are 0
 * waiting, 1 binding, -1 failed and 200 bound. start submits bindNextBatch, which moves waiting
 * entries among the first three positions to binding and calls the bind service; each success or
 * failure callback updates the entry, calls sort and postValue, then calls start again to rescan.
 * retry and retryAll reset entries to 0 before restarting.
 */
package com.aliyun.iot.ilop.module.batch;

import com.aliyun.iot.aep.sdk.threadpool.ThreadPool;
import com.aliyun.iot.ilop.module.find.data.OnBindListener;
import com.aliyun.iot.ilop.module.find.model.DeviceBindBusiness;
import com.aliyun.iot.push.utils.ALog;

import java.util.Objects;

public class BatchBindingViewModel extends AbstractViewModel {

    public DeviceBindBusiness bindBusiness = new DeviceBindBusiness();

    public static final int PARALLEL_NUMBER = 3;

    @Override
    public void retryAll() {
        // Resets failed entries to 0; bound, binding and waiting entries keep their status.
        for (BindingStatus status : statusArrayList) {
            if (status.status.get() == -1) {
                status.status.set(0);
            }
        }
        start();
    }

    @Override
    public void retry(BindingStatus status) {
        status.status.set(0);
        sort(status);
        start();
    }

    @Override
    public void start() {
        ThreadPool.DefaultThreadPool.getInstance().submit(this::bindNextBatch);
    }

    /**
     * Only indices 0 to 2 are examined, so an entry further down starts only once it sits in one
     * of those positions; with a two-entry list the size check stops the loop at i == 2.
     */
    private void bindNextBatch() {
        synchronized (statusArrayList) {
            for (int i = 0; i < PARALLEL_NUMBER; i++) {
                if (i == statusArrayList.size()) {
                    break;
                }
                // Setting 1 inside the lock before the call keeps a concurrent scan from starting
                // the same entry twice.
                if (statusArrayList.get(i).status.get() == 0) {
                    statusArrayList.get(i).status.set(1);
                    postValue();
                    try {
                        // The copy shares the device and status counter with the stored entry, so
                        // the callback's status and device updates reach the list too.
                        userBindByToken(statusArrayList.get(i).copy());
                    } catch (Exception ignored) {
                        // A synchronous throw from the bind call marks the entry failed, and no
                        // further start is triggered from here.
                        statusArrayList.get(i).status.set(-1);
                        postValue();
                    }
                }
            }
        }
    }

    private void userBindByToken(final BindingStatus item) {
        bindBusiness.userBindByToken(item.device, new OnBindListener() {
            @Override
            public void onSuccess(String iotId, String productKey, String deviceName, String pk) {
                // 200 marks success; the identifiers returned by the service are written onto the
                // shared device.
                item.status.set(200);
                item.device.setIotId(iotId);
                item.device.setProductKey(productKey);
                item.device.setDeviceName(deviceName);
                sort(item);
                postValue();
                start();
            }

            @Override
            public void onFailed(String localizedMsg, String code) {
                item.status.set(-1);
                item.errorCode = code;
                sort(item);
                postValue();
                start();
            }
        }, 6000);
    }

    @Override
    public int getCurrentIndex(BindingStatus status) {
        // Matches by device name and iotId, the same keys as BindingStatus.equals; returns -1 when
        // nothing matches or a null or index error is caught.
        synchronized (statusArrayList) {
            int index = -1;
            try {
                for (int i = 0; i < statusArrayList.size(); ++i) {
                    BindingStatus stored = statusArrayList.get(i);
                    if (Objects.equals(status.device.getDeviceName(), stored.device.getDeviceName())
                            && Objects.equals(status.device.getIotId(), stored.device.getIotId())) {
                        index = i;
                        break;
                    }
                }
            } catch (NullPointerException | IndexOutOfBoundsException ignored) {
            }
            return index;
        }
    }

    @Override
    public void setup(String ssid, String password) {
        ALog.w("BatchBind", "ssid: " + ssid);
    }
}
