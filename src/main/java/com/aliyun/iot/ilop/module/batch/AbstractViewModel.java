/*
 * Tracks per-device binding progress for a batch and publishes it to the UI through LiveData.
 * onNewIntent seeds one BindingStatus per device and calls the subclass start(). Progress then
 * comes back through updateStatus, which reorders the list in sort, and postValue publishes a
 * snapshot plus a completion flag. The log text in sort treats status 0 as ready, 1 as started,
 * 200 as succeeded and -1 as failed. The list is copy-on-write but is also locked in print and
 * sort, so print never sees sort's remove-then-insert half done.
 */
package com.aliyun.iot.ilop.module.batch;

import com.aliyun.alink.linksdk.tools.ALog;
import com.aliyun.iot.data.find.DeviceFindData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;

public abstract class AbstractViewModel extends ViewModel {
    public static final String TAG = "BatchBind";

    public MutableLiveData<List<BindingStatus>> liveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> onCompleted = new MutableLiveData<>();
    /**
     * Order is meaningful: started and ready items sit ahead of failed ones, and succeeded items
     * are dropped by sort.
     */
    public final List<BindingStatus> statusArrayList = new CopyOnWriteArrayList<>();

    /**
     * Returns devices in current list order, so devices already removed as succeeded are not
     * included.
     */
    public List<DeviceFindData> getDevices() {
        final List<DeviceFindData> dataList = new ArrayList<>();
        for (final BindingStatus status : statusArrayList) {
            dataList.add(status.device);
        }
        return dataList;
    }

    public void onNewIntent(List<DeviceFindData> dataList) {
        statusArrayList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            statusArrayList.add(new BindingStatus(dataList.get(i)));
        }
        // An empty list never starts binding and counts as completed; a list being bound is not.
        if (!dataList.isEmpty()) {
            start();
        }
        onCompleted.postValue(dataList.isEmpty());
    }

    public abstract void start();

    public abstract int getCurrentIndex(BindingStatus status);

    public abstract void retry(BindingStatus status);

    public abstract void retryAll();

    public abstract void setup(String ssid, String password);

    /**
     * An item still at 0 or 1 keeps the batch incomplete; an empty list, or one holding only
     * failures, counts as completed.
     */
    public void postValue() {
        print();

        boolean completed = true;
        // 检查完成状态
        for (BindingStatus statusItem : statusArrayList) {
            if (statusItem.status.get() == 0 || statusItem.status.get() == 1) {
                completed = false;
                break;
            }
        }

        // A copy is posted so observers hold a snapshot that later sort calls do not change.
        liveData.postValue(new ArrayList<>(statusArrayList));
        onCompleted.postValue(completed);
    }

    public void print() {
        synchronized (statusArrayList) {
            int[] status = new int[statusArrayList.size()];
            for (int i = 0; i < statusArrayList.size(); i++) {
                status[i] = statusArrayList.get(i).status.get();
            }

            ALog.i(TAG, Arrays.toString(status));
        }
    }

    /**
     * The existing entry is found through the subclass getCurrentIndex and removed, then the item
     * is re-added by status. Failed goes to the tail, succeeded is not re-added, started goes to
     * the head, and ready goes right after the leading run of non-failed items. Any other status
     * leaves the item removed.
     */
    public void sort(BindingStatus status) {
        String deviceName = status.device.getDeviceName();

        if (null == deviceName) {
            deviceName = status.device.getMac();
        }

        synchronized (statusArrayList) {
            int index = getCurrentIndex(status);
            if (-1 != index) {
                statusArrayList.remove(index);
            }

            switch (status.status.get()) {
                case -1:
                    ALog.i(TAG, "failed, moved to tail: " + deviceName);
                    statusArrayList.add(status);
                    break;
                case 200:
                    ALog.i(TAG, "succeed, removed: " + deviceName);
                    break;
                case 1:
                    ALog.i(TAG, "start, moved to head: " + deviceName);
                    if (0 == statusArrayList.size()) {
                        statusArrayList.add(status);
                    } else {
                        statusArrayList.add(0, status);
                    }
                    break;
                case 0:
                    // pos ends at the last index before the first failed item; it stays -1 when
                    // the list is empty or starts with a failure. Example: list [1,-1] gives pos
                    // 0, so a ready item is inserted at 1, giving [1,0,-1].
                    int pos = -1;
                    // 是否存在正在执行
                    for (int i = 0; i < statusArrayList.size(); i++) {
                        if (statusArrayList.get(i).status.get() == -1) {
                            break;
                        }

                        pos = i;
                    }

                    // 没有正在执行
                    if (-1 == pos) {
                        ALog.i(TAG, "ready to start, moved to head: " + deviceName);

                        if (0 == statusArrayList.size()) {
                            statusArrayList.add(status);
                        } else {
                            statusArrayList.add(0, status);
                        }
                    } else {
                        // 正在执行某项
                        ALog.i(TAG, "ready to start, moved after last processing item: " + deviceName);
                        if ((pos + 1) >= statusArrayList.size()) {
                            statusArrayList.add(status);
                        } else {
                            statusArrayList.add(pos + 1, status);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void updateStatus(DeviceFindData data, int status, String error, String extra) {
        // A new BindingStatus is built rather than the stored one being updated, so sort can find
        // the old entry only through getCurrentIndex. The error code is kept only for status -1.
        BindingStatus item = new BindingStatus(data);
        if (status == -1) {
            item.errorCode = error;
        }

        item.status.set(status);
        sort(item);

        postValue();
    }
}
